package com.lc.ibps.base.core.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * Writes the content to the path, creating the parent folders.
	 */
	public static void createFile(String path, String content) {
		// Hutool takes the content first and the path second; it writes UTF-8 and replaces any
		// existing file.
		cn.hutool.core.io.FileUtil.writeUtf8String(content, path);
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 */
	public static void deleteDir(File dir) {
		cn.hutool.core.io.FileUtil.del(dir);
	}
}
