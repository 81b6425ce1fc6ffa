// Stand-in for Tencent X5/TBS (a browser engine, a renderer that can't be had here): the document
// reader view. It opens a file and shows its name; it renders nothing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends TextView {
    public TbsReaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /** Returns false when the file can't be read. */
    public boolean openFile(File file, String fileType) {
        if (!file.canRead()) {
            return false;
        }
        setText(file.getName() + " (" + fileType + ")");
        return true;
    }
}
