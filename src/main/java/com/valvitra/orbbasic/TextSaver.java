/*
 * A contract for storing texts by name: save and load may throw IOException, delete removes one,
 * and two methods list entries.
 */
package com.valvitra.orbbasic;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface TextSaver {
    public void save(String text, String name) throws IOException;
    public String load(String name) throws IOException;
    public void delete(String filename);
    public List<String> loadFileNames();
    public List<File> loadFileList();
}
