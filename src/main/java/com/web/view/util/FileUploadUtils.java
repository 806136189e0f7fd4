/*
 * Saves multipart uploads for a named form field. uploadFiles resolves the web app's
 * /upload/image/ directory and passes it to upload, which creates the directory if needed, checks
 * each part's extension against the image list and writes it under a new id-based name, returning
 * the names in request order. uploadFiles2Fileserver instead posts each part's bytes to a remote
 * URL and collects the responses. The upload paths cast the request to
 * MultipartHttpServletRequest, so it must already be parsed as multipart.
 */
package com.web.view.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class FileUploadUtils {
	private static final Logger LOG = Logger.getLogger(FileUploadUtils.class);

	/**
	 * 文件上传路径
	 */
	public static final String URL_IMAGE = "/upload/image/";

	/**
	 * 允许上传的图片扩展名
	 */
	private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");

	private FileUploadUtils() {
	}

	public static String uploadFile(HttpServletRequest request, String fileName) {
		List<String> names = uploadFiles(request, fileName);
		// Returns only the first saved name, or "" when nothing was uploaded.
		return CollectionUtils.isEmpty(names) ? "" : names.get(0);
	}

	/**
	 * 上传文件
	 * 
	 * @param request
	 * @param fileName
	 * @return
	 */
	public static List<String> uploadFiles(HttpServletRequest request,
			String fileName) {
		// getRealPath maps the URL_IMAGE path to a directory on disk inside the deployed web app.
		String uploadpath = request.getSession().getServletContext()
				.getRealPath(URL_IMAGE);
		return upload(request, uploadpath, fileName);
	}

	/**
	 * 上传文件
	 * 
	 * @param request
	 * @param fileName
	 * @return
	 */
	public static List<String> uploadFiles2Fileserver(
			HttpServletRequest request, String uploadurl, String fileName) {
		MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
		List<MultipartFile> mFiles = mRequest.getFiles(fileName);
		if (mFiles == null || mFiles.isEmpty()) {
			return new ArrayList<String>(0);
		}

		List<String> paths = new ArrayList<String>(mFiles.size());
		for (MultipartFile mFile : mFiles) {
			try {
				// The original name goes in the query string, URL-encoded as UTF-8 so spaces and
				// non-ASCII characters survive.
				String params = "?filename="
						+ URLEncoder.encode(mFile.getOriginalFilename(),
								"utf-8");
				// Whatever HttpUtils.doPost returns for a file is kept as that file's path, in
				// upload order.
				paths.add(HttpUtils.doPost(uploadurl + params, null,
						mFile.getInputStream()));
			} catch (IOException e) {
				LOG.info("上传文件失败", e);
				// One failed file ends the loop and the paths collected so far are not returned,
				// although the earlier files were already posted.
				throw new RuntimeException(e.getMessage());
			}
		}

		return paths;
	}

	/**
	 * 上传
	 * 
	 * @param request
	 * @param uploadpath
	 *            存储路径
	 * @param fileName
	 *            上传文件对应的input标签的name
	 * @return
	 */
	public static List<String> upload(HttpServletRequest request,
			String uploadpath, String fileName) {
		MultipartHttpServletRequest mRequest = (MultipartHttpServletRequest) request;
		File file = new File(uploadpath);
		if (!file.exists()) {
			file.mkdirs();
		}

		List<MultipartFile> mFiles = mRequest.getFiles(fileName);
		if (mFiles == null || mFiles.isEmpty()) {
			return new ArrayList<String>(0);
		}

		List<String> fileNames = new ArrayList<String>();
		for (MultipartFile mFile : mFiles) {
			// Empty parts add "" entries, so the list keeps one slot per submitted part.
			fileNames.add(upload(mFile, uploadpath));
		}

		return fileNames;
	}

	/**
	 * 上传文件
	 * 
	 * @param mFile
	 *            要保存的文件
	 * @param uploadpath
	 *            存储路径
	 */
	private static String upload(MultipartFile mFile, String uploadpath) {
		if (mFile != null && !mFile.isEmpty()) {
			// 以当前时间加原文件扩展名生成新文件名
			int dot = mFile.getOriginalFilename().lastIndexOf(".");
			// The extension keeps its dot: "photo.PNG" gives ".PNG", which matches after
			// lower-casing, while a name with no dot gives "" and is refused.
			String extension = dot < 0 ? "" : mFile.getOriginalFilename().substring(dot);
			if (!IMAGE_EXTENSIONS.contains(extension.toLowerCase())) {
				throw new RuntimeException("不允许上传的文件类型：" + mFile.getOriginalFilename());
			}
			// Only the extension is kept from the client's name, so the stored name is the
			// generated id plus, for example, ".png".
			String newFileName = IdWorkerUtil.getId() + extension;

			// 保存上传文件
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(uploadpath
						+ File.separator + newFileName);
				fileOutputStream.write(mFile.getBytes());
				fileOutputStream.flush();
			} catch (Exception e) {
				// Write errors are rethrown unchecked with only the message, and the finally block
				// still closes the stream.
				throw new RuntimeException(e.getMessage());
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					LOG.error("IOException", e);
				}
			}

			return newFileName;
		}

		return "";
	}

	/**
	 * 拿到网址
	 * 
	 * @param request
	 * @return
	 */
	public static String getRequestURL(HttpServletRequest request) {
		return request.getScheme() + "://" + request.getServerName() + ":"
				+ request.getServerPort() + request.getContextPath() + "/";
	}
}
