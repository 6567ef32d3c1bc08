/*
 * Copies the bundled programs from an asset folder into user program storage through AndroidSaver.
 * installDefaultPrograms lists the folder, reads each asset fully into bytes, turns them into text
 * and saves it under the same file name.
 */
package com.valvitra.orbbasic;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrbBasicSaver
{
	public static final String FILE_EXTENSION = "bas";

	private final AndroidSaver mSaver;
	private final Context mContext;
	private final String mDefaultProgramsFolder;

	public OrbBasicSaver(AndroidSaver androidSaver, Context context, String defaultProgramsFolder)
	{
		mSaver = androidSaver;
		mContext = context;
		mDefaultProgramsFolder = defaultProgramsFolder;
	}

	public List<String> getDefaultFileNamesList() throws IOException
	{
		List<String> files = new ArrayList<String>();
		// Names come back relative to the folder, so they are used both as asset paths below and
		// as saved file names.
		String[] fileNames = mContext.getAssets().list(mDefaultProgramsFolder);
		Collections.addAll(files, fileNames);
		return files;
	}


	public void installDefaultPrograms() throws IOException
	{
		List<String> filenames = getDefaultFileNamesList();
		// An IOException on one file ends the loop, so files saved before it remain and later ones
		// are skipped.
		for (String filename : filenames)
		{
			installDefaultProgram(filename);
		}
	}

	private void installDefaultProgram(String filename) throws IOException
	{
		byte[] bytes = getDefaultProgramBytes(filename);
		// Decodes with the platform default charset.
		String program = new String(bytes);
		mSaver.save(program, filename);
	}

	private byte[] getDefaultProgramBytes(String filename) throws IOException
	{
		InputStream is = mContext.getAssets().open(mDefaultProgramsFolder + "/" + filename);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Reads one byte at a time until read() returns -1 at end of stream, then closes the asset.
		try
		{
			for (int next = is.read(); next > -1; next = is.read())
			{
				bos.write(next);
			}
		}
		finally
		{
			is.close();
		}

		return bos.toByteArray();
	}
}
