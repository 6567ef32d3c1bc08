package com.valvitra.orbbasic;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps each program as a file in a private folder of the app; files are listed by name.
 */
public class AndroidSaver implements TextSaver
{
	private final Context mContext;
	private final String mFolderName;

	/**
	 * The folder is looked up when a method runs, since an activity that builds its saver in its
	 * constructor has no context to ask yet.
	 */
	public AndroidSaver(Context context, String folderName)
	{
		mContext = context;
		mFolderName = folderName;
	}

	private File getFolder()
	{
		return mContext.getDir(mFolderName, Context.MODE_PRIVATE);
	}

	@Override
	public void save(String text, String name) throws IOException
	{
		FileOutputStream out = new FileOutputStream(new File(getFolder(), name));
		try
		{
			out.write(text.getBytes());
		}
		finally
		{
			out.close();
		}
	}

	@Override
	public String load(String name) throws IOException
	{
		return new String(Files.readAllBytes(new File(getFolder(), name).toPath()));
	}

	@Override
	public void delete(String filename)
	{
		new File(getFolder(), filename).delete();
	}

	@Override
	public List<String> loadFileNames()
	{
		List<String> names = new ArrayList<String>();
		for (File file : loadFileList())
		{
			names.add(file.getName());
		}
		return names;
	}

	@Override
	public List<File> loadFileList()
	{
		File[] files = getFolder().listFiles();
		List<File> list = new ArrayList<File>();
		if (files != null)
		{
			Arrays.sort(files);
			list.addAll(Arrays.asList(files));
		}
		return list;
	}

	/**
	 * Deletes every program.
	 */
	public void deleteDir()
	{
		for (File file : loadFileList())
		{
			file.delete();
		}
	}
}
