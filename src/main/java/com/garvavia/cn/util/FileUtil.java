/*
 * Zips a list of files into dir/name.zip, one entry per file, copying in 1 KB chunks.
 */
package com.garvavia.cn.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

	/**
	 * 把文件打成 dir/name.zip，包内按文件名存放
	 */
	public static File packageFile(String name, String dir, List<String> files) throws IOException {
		File zip = new File(dir, name + ".zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		byte[] buffer = new byte[1024];
		for (String path : files) {
			File file = new File(path);
			// Entries keep only the file name. Two paths ending in the same name give a duplicate
			// entry, which ZipOutputStream rejects with an exception.
			out.putNextEntry(new ZipEntry(file.getName()));
			FileInputStream in = new FileInputStream(file);
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.closeEntry();
		}
		out.close();
		return zip;
	}
}
