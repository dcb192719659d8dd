/*
 * Static helpers for attachment files. `getBasePath` finds the storage root from properties or the
 * servlet real path and caches it in `basePath`. `createFilePath` builds a date-based directory
 * under a given root from the "file.formatTpl" template and creates it. `unZipFile` writes an
 * uploaded archive into a target directory and extracts it there, after checking that every name
 * stays inside that directory. `getRealPath` depends on `init` having stored the `ServletContext`;
 * until then it returns "".
 */
package com.lc.ibps.base.web.util;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.string.StringFormater;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import feign.form.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

/**
 * 
 * <pre>
 * 描述：应用文件相关配置信息
 * </pre>
 *
 */

public class AppFileUtil {

	/**
	 * An empty value means "not resolved yet"; `getBasePath` fills it on first use and then
	 * returns the cached value.
	 */
	public static String basePath = "";// 服务器上的附件上传根路径
	/**
	 * These three values are read once, when the class is loaded; `getSaveType` reads the property
	 * again on every call instead of using `SAVE_TYPE`.
	 */
	public static String ATTACH_PATH = AppUtil.getProperty("file.upload", "");// 附件的基础路径
	public static String SAVE_TYPE = AppUtil.getProperty("file.saveType", "");// 文件存储方式
	public static String FORMAT_TPL = AppUtil.getProperty("file.formatTpl", ""); // 文件路径模板
	public static final String TEMP_PATH = "attachFiles" + File.separator + "temp";// 默认临时目录
	private static ServletContext servletContext;

	/**
	 * 根据路径模板来生成文件的路径。
	 * 
	 * @param basePath
	 * @param fileName
	 * @return
	 */
	public static String createFilePath(String basePath, String fileName) {
		// Holds only the date keys yyyy, yy, MM, M, dd and d, each set to the current date part in
		// the matching padded or unpadded form.
		HashMap<String, String> customParams = new HashMap<String, String>();
		// 替换时间格式化
		String yearS = DateFormatUtil.getNowY();
		String year = DateFormatUtil.getNowPart("yy");
		String monthS = DateFormatUtil.getNowPart("MM");
		String month = DateFormatUtil.getNowPart("M");
		String dayS = DateFormatUtil.getNowPart("dd");
		String day = DateFormatUtil.getNowPart("d");
		Map<String, String> timeParams = new HashMap<String, String>();
		timeParams.put("yyyy", yearS);
		timeParams.put("yy", year);
		timeParams.put("MM", monthS);
		timeParams.put("M", month);
		timeParams.put("dd", dayS);
		timeParams.put("d", day);

		// 合并所有的变量
		customParams.putAll(timeParams);
		// Slashes in the template become the platform separator before substitution, so one
		// template works on both Windows and Unix.
		String formatPath = StringFormater.replaceByMap(FORMAT_TPL.replace("/", File.separator), customParams);

		// 创建全路径
		File file = new File(basePath + File.separator + formatPath);
		/** 如果文件目录不存在时创建对应的目录 */
		if (!file.exists()) {
			file.mkdirs();
		}

		return file.getPath() + File.separator + fileName;
	}

	/**
	 * 获取附件的基础路径
	 * 
	 * <pre>
	 * 包括附件的存储路径和缓存路径
	 * </pre>
	 * 
	 * @return
	 */
	public static String getBasePath() {
		if (StringUtil.isNotEmpty(basePath)) {
			return basePath;
		}
		/** 1、从配置文件中直接读取共享目录 */
		basePath = AppUtil.getProperty("file.upload");
		if (StringUtil.isEmpty(basePath)) {
			/** 2、如果共享目录为空，则根据项目的根路径获取 */
			String realPath = AppUtil.getProperty("file.realpath");
			if (StringUtil.isEmpty(realPath)) {
				realPath = "/attachFiles/temp";
			}
			// Falls back to "/attachFiles/temp" under the web root. With no `ServletContext` this
			// yields "", so the cache stays empty and the next call resolves again.
			basePath = getRealPath(realPath);
		}
		// One trailing backslash and then one trailing slash are removed, so callers can append
		// their own separator; for example, "/data/files/" becomes "/data/files".
		basePath = StringUtil.trimSuffix(basePath, "\\");
		basePath = StringUtil.trimSuffix(basePath, "/");
		return basePath;
	}

	/**
	 * 获取存储方式
	 * 
	 * @return
	 */
	public static String getSaveType() {
		String saveType = AppUtil.getProperty("file.saveType");
		if (StringUtil.isEmpty(saveType)) {
			saveType = "disk";
		}
		// An empty or absent value defaults to "disk"; the value is trimmed and lower-cased, so "
		// OSS " becomes "oss".
		return saveType.trim().toLowerCase();
	}

	/**
	 * 初始化ServletContext
	 * @param servletContext
	 */
	public static void init(ServletContext servletContext){
		AppFileUtil.servletContext = servletContext;
	}
	
	/**
	 * 优先从系统中获取ServletContext
	 * @param path
	 * @return
	 */
	public static String getRealPath(String path){
		//优先从系统中获取ServletContext
		if(servletContext==null){
			return "";
		}
		return servletContext.getRealPath(path);
	}

	/**
	 * 解压文件到指定的路径
	 * 
	 * @param multipartFile
	 *            压缩文件
	 * @param destDir
	 *            目标目录
	 */
	public static void unZipFile(final MultipartFile multipartFile, final String destDir) {
		// Only the last part of the client-supplied name is kept, so "a/b/c.zip" becomes "c.zip".
		String realFileName = new File(multipartFile.getOriginalFilename()).getName();
		if (StringUtil.isEmpty(realFileName) || !isInsideDir(destDir, realFileName)) {
			throw new BaseException("invalid file name.");
		}
		// `destDir` is joined without a separator, so it must already end with one, for example
		// "/tmp/x/" + "c.zip".
		String tmpFilePath = destDir + realFileName;
		FileUtil.createFile(tmpFilePath, realFileName);
		File tmpFile = new File(tmpFilePath);
		// 删除已经存在的文件
		boolean deleted = false;
		if (tmpFile.exists()) {
			deleted = tmpFile.delete();
		}
		if (!deleted) {
			throw new BaseException("delete file failed.");
		}
		try {
			multipartFile.transferTo(tmpFile);
			ZipFile zipFile = new ZipFile(tmpFile);
			//解决中文乱码问题
			zipFile.setFileNameCharset("GBK");
			// 说明:压缩文件为加密文件
			if (zipFile.isEncrypted()) {
				zipFile.setPassword("");
			}
			// 验证压缩文件是否是合法的zip压缩文件
			if (!zipFile.isValidZipFile()) {
				throw new ZipException("压缩文件不合法,可能被损坏.");
			}
			// Every entry name is checked before anything is extracted, so one entry such as
			// "../x" that resolves outside `destDir` aborts the whole extraction.
			for (Object header : zipFile.getFileHeaders()) {
				String entryName = ((FileHeader) header).getFileName();
				if (!isInsideDir(destDir, entryName)) {
					throw new ZipException("压缩文件不合法,条目路径超出目标目录.");
				}
			}
			zipFile.extractAll(destDir);
		} catch (Exception e) {
			throw new BaseException(e);
		}
		// 删除临时文件
		FileUtil.deleteDir(tmpFile);
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. A separator is appended to
	 * the base before the prefix test, so with base "/data/dest" the path "/data/dest2/x" is
	 * rejected. An `IOException` counts as outside.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(base, name).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 获取模拟的MultipartFile
	 * <pre>
	 * 	使用第三方组件的ContentType.MULTIPART.toString(),
	 * 	而不是org.springframework.http.MediaType
	 * </pre>
	 * 
	 * @param name
	 * @param file
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static MultipartFile getMockMultipartFile(String name, File file) throws FileNotFoundException, IOException {
		// The content type comes from feign-form's `ContentType.MULTIPART`, and the original name
		// is the file's own name.
		return new MockMultipartFile(name, file.getName(), ContentType.MULTIPART.toString(), new FileInputStream(file));
	}
}
