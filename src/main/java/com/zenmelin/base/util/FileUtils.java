/*
 * Static helpers that work on plain paths: counting a folder's entries, deleting a folder tree,
 * creating a file's parent folders, and reading or writing text. writeFile calls makeDirs first,
 * so a file can be written into folders that don't exist yet. I/O errors are printed and turned
 * into false or a partial result instead of being thrown.
 */
package com.zenmelin.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 文件夹内文件数量,文件夹不存在时为0
	 */
	public static int getFileNumber(String dir) {
		String[] names = new File(dir).list();
		return names == null ? 0 : names.length;
	}

	/**
	 * 删除文件,或文件夹及其所有内容
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// listFiles gives null for a plain file or a missing path, so only the delete below runs.
		// Children go first because a folder must be empty before it can be deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f.getPath());
			}
		}
		// Only the top path's result is returned; a child that fails to delete leaves the folder
		// non-empty, so this returns false.
		return file.delete();
	}

	/**
	 * 创建文件所在的文件夹,文件夹存在时返回true
	 */
	public static boolean makeDirs(String filePath) {
		File folder = new File(filePath).getParentFile();
		// A bare name such as "a.txt" has no parent and gives false.
		return folder != null && (folder.isDirectory() || folder.mkdirs());
	}

	/**
	 * 以UTF-8写入或追加文本
	 */
	public static boolean writeFile(String filePath, String content, boolean append) {
		makeDirs(filePath);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8")) {
			writer.write(content);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读取文件全部文本,文件不存在时为空
	 */
	public static StringBuilder readFile(String filePath, String charsetName) {
		StringBuilder sb = new StringBuilder();
		if (!new File(filePath).isFile()) {
			return sb;
		}
		// If a read fails midway, the text appended so far is still returned.
		try (Reader reader = new InputStreamReader(new FileInputStream(filePath), charsetName)) {
			char[] buffer = new char[1024];
			int length;
			while ((length = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb;
	}
}
