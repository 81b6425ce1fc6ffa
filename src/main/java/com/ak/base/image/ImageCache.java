package com.ak.base.image;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Encoded images on disk, one file per key under the directory, kept within maxSize bytes. The
 * journal records each PUT, READ and REMOVE, so a reopened cache finds its entries in least
 * recently used order. After a change, ImageCacheFlushTask runs on the cache's own executor when
 * the cache is over its limit or the journal needs a rebuild.
 */
public final class ImageCache
{
  static final String JOURNAL = "journal";
  /** Redundant journal lines that make a rebuild worth it. */
  static final int REBUILD_THRESHOLD = 2000;

  private final File directory;
  private final long maxSize;
  private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(0, 0.75F, true);
  private final ExecutorService executor =
    new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
  private long size;
  /** Journal lines beyond one for each live entry. */
  private int redundantOpCount;
  /** The journal writer; null once the cache is closed. */
  Writer output;

  private ImageCache(File directory, long maxSize)
  {
    this.directory = directory;
    this.maxSize = maxSize;
  }

  public static ImageCache open(File directory, long maxSize)
    throws IOException
  {
    directory.mkdirs();
    ImageCache cache = new ImageCache(directory, maxSize);
    File journal = new File(directory, JOURNAL);
    if (journal.exists())
      cache.readJournal(journal);
    cache.output = openJournal(journal);
    return cache;
  }

  private static Writer openJournal(File journal)
    throws IOException
  {
    return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journal, true), "UTF-8"));
  }

  private void readJournal(File journal)
    throws IOException
  {
    int lines = 0;
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journal), "UTF-8")))
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        lines++;
        String[] parts = line.split(" ");
        if (parts[0].equals("PUT"))
          replace(parts[1], Long.valueOf(parts[2]));
        else if (parts[0].equals("READ"))
          this.entries.get(parts[1]);
        else if (parts[0].equals("REMOVE"))
          replace(parts[1], null);
      }
    }
    this.redundantOpCount = lines - this.entries.size();
  }

  /** Sets or drops the entry's length and keeps the total size. */
  private void replace(String key, Long length)
  {
    Long old = length == null ? this.entries.remove(key) : this.entries.put(key, length);
    if (old != null)
      this.size -= old;
    if (length != null)
      this.size += length;
  }

  public synchronized void put(String key, byte[] data)
    throws IOException
  {
    if (this.output == null)
      throw new IllegalStateException("cache is closed");
    File tmp = new File(this.directory, key + ".tmp");
    Files.write(tmp.toPath(), data);
    if (!tmp.renameTo(new File(this.directory, key)))
      throw new IOException("cannot store " + key);
    if (this.entries.containsKey(key))
      this.redundantOpCount++;
    replace(key, (long) data.length);
    journal("PUT " + key + " " + data.length);
  }

  /** The bytes stored under the key, or null. */
  public synchronized byte[] get(String key)
    throws IOException
  {
    if (this.output == null || this.entries.get(key) == null)
      return null;
    byte[] data;
    try {
      data = Files.readAllBytes(new File(this.directory, key).toPath());
    } catch (NoSuchFileException e) {
      return null;
    }
    this.redundantOpCount++;
    journal("READ " + key);
    return data;
  }

  public synchronized void close()
    throws IOException
  {
    if (this.output == null)
      return;
    this.output.close();
    this.output = null;
    this.executor.shutdown();
  }

  private void journal(String line)
    throws IOException
  {
    this.output.write(line + "\n");
    this.output.flush();
    if (this.size > this.maxSize || needsRebuild())
      this.executor.submit(new ImageCacheFlushTask(this));
  }

  void trimToSize()
    throws IOException
  {
    while (this.size > this.maxSize)
    {
      String key = this.entries.keySet().iterator().next();
      replace(key, null);
      new File(this.directory, key).delete();
      // both the entry's PUT line and this REMOVE line are now redundant
      this.redundantOpCount += 2;
      this.output.write("REMOVE " + key + "\n");
    }
    this.output.flush();
  }

  boolean needsRebuild()
  {
    return this.redundantOpCount >= REBUILD_THRESHOLD && this.redundantOpCount >= this.entries.size();
  }

  /** Rewrites the journal with one line for each live entry, least recently used first. */
  void rebuild()
    throws IOException
  {
    this.output.close();
    File journal = new File(this.directory, JOURNAL);
    File tmp = new File(this.directory, JOURNAL + ".tmp");
    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8")))
    {
      for (Map.Entry<String, Long> entry : this.entries.entrySet())
        writer.write("PUT " + entry.getKey() + " " + entry.getValue() + "\n");
    }
    if (!tmp.renameTo(journal))
      throw new IOException("cannot replace " + journal);
    this.output = openJournal(journal);
  }

  static void onRebuilt(ImageCache cache)
  {
    cache.redundantOpCount = 0;
  }
}
