/*
 * Android file helpers for images and paths. They write Bitmaps to two fixed external-storage
 * directories or to an explicit path, split and join path strings, delete directory trees, and
 * resolve content and document URIs to filesystem paths through MediaStore's DATA column. The
 * renaming helpers work as a chain: collectIndexes walks a directory with a path filter,
 * extractIndex reads the trailing "_N" number from each file name, nextIndexedName appends max+1,
 * and joinPath builds the target passed to File.renameTo. Most write helpers delete the target
 * first and print I/O errors, while saveBitmapOrThrow and saveToCacheDir let them reach the
 * caller.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileWithBitmapCallback;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class FileUtils2 {

	/**
	 * Both directory paths are built once, at class load, from the external storage root and end
	 * with a slash; both fields are static and can be reassigned.
	 */
	public static String photoDir = Environment.getExternalStorageDirectory() + "/hd_photo/";

	public static String cacheDir = Environment.getExternalStorageDirectory() + "/hd_cache/";

	public static String getInternalFilesPath(Context context) {
		return context.getFilesDir().getPath();
	}

	/**
	 * 保存bitmap到photoDir目录
	 * file name should contain extension
	 *
	 * @param bitmap
	 * @param fileName
	 * @return File
	 */
	public static File saveBitmapOrThrow(Bitmap bitmap, String fileName) throws Exception {
		// photoDir is created when missing, as in saveBitmapQuietly; output is always JPEG at
		// quality 100 whatever the extension.
		new File(photoDir).mkdir();
		File saveFile = new File(photoDir, fileName);
		// Any existing file is deleted first; if the delete fails, FileOutputStream still
		// truncates the file when it opens it.
		if (saveFile.exists()) {
			saveFile.delete();
		}
		FileOutputStream fos = new FileOutputStream(saveFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
		return saveFile;
	}

	/**
	 * 保存bitmap到cacheDir目录
	 * file name should contain extension
	 *
	 * @param bitmap
	 * @param fileName
	 * @return File
	 */
	public static File saveToCacheDir(Bitmap bitmap, String fileName) throws Exception {
		// mkdir creates only the last path level, so the external storage root must already exist.
		File cacheDirFile = new File(cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdir();
		}
		File saveFile = new File(cacheDir, fileName);
		if (saveFile.exists()) {
			saveFile.delete();
		}
		FileOutputStream fos = new FileOutputStream(saveFile);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
		return saveFile;
	}

	public static String parentPath(String childPath) {
		if (TextUtils.isEmpty(childPath)) {
			return "";
		}
		// Only '/' counts as a separator. "/a/b/c.jpg" gives "/a/b", while "c.jpg" and "/c.jpg"
		// both give "".
		int lastIndexOf = childPath.lastIndexOf('/');
		String parentFilePath = "";
		if (lastIndexOf != -1) {
			parentFilePath = childPath.substring(0, lastIndexOf);
		}
		return parentFilePath;
	}

	public static String fileExtension(String filePath) {
		String extension = "";
		if (!TextUtils.isEmpty(filePath) && filePath.contains(".")) {
			// Returns the text after the last dot anywhere in the path: "x.tar.gz" gives "gz" and
			// "/dir.v2/file" gives "v2/file". "a." gives "a", because split drops trailing empty
			// strings.
			String[] split = filePath.split("\\.");
			if (split != null && split.length > 0) {
				extension = split[split.length - 1];
			}
		}
		return extension;
	}

	public static boolean existsInPhotoDir(String fileName) {
		return fileExists(photoDir, fileName);
	}

	/**
	 * 保存bitmap到photoDir目录
	 * file name should contain extension
	 *
	 * @param bitmap
	 * @param fileName
	 * @return File
	 */
	public static File saveBitmapQuietly(Bitmap bitmap, String fileName) {
		File photoDirFile = new File(photoDir);
		if (!photoDirFile.exists()) {
			photoDirFile.mkdir();
		}
		File saveFile = new File(photoDir, fileName);
		try {
			if (saveFile.exists()) {
				saveFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(saveFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return saveFile;
	}

	public static boolean fileExists(String dirPath, String fileName) {
		boolean isExist = false;
		try {
			// A null fileName makes the File constructor throw NullPointerException, which is
			// caught here and reported as false.
			File file = new File(dirPath, fileName);
			isExist = file.exists();
		} catch (Exception e) {
			return false;
		}
		if (!isExist) {
			return false;
		}
		return true;
	}

	/**
	 * Appends to the caller's list and returns that same list. The filter also applies to
	 * subdirectories, so a directory whose path fails the filter is not entered. A file with no
	 * numeric "_N" suffix adds 0.
	 */
	public static ArrayList<Integer> collectIndexes(ArrayList<Integer> indexes, File root, FileFilter fl) {
		if (!root.isDirectory()) {
			return indexes;
		}
		File[] files = root.listFiles(fl);
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					collectIndexes(indexes, file, fl);
				} else {
					String name = file.getName();
					int index = extractIndex(name);
					indexes.add(index);
				}
			}
		}
		return indexes;
	}

	public static int extractIndex(String name) {
		int nameIndex = 0;
		// Example: "img_12.jpg" has body "img_12", whose last '_' segment "12" gives 12.
		// "img_a.jpg" and "img.jpg" both give 0.
		String[] strs = splitExtension(name);
		if (strs != null && strs.length >= 2) {
			String nameBody = strs[0];
			if (nameBody.contains("_")) {
				String[] right = nameBody.split("_");
				String maybeIndex = right[right.length - 1];
				while (maybeIndex.contains("_")) {
					String[] split1 = nameBody.split("_");
					maybeIndex = split1[split1.length - 1];
				}
				if (maybeIndex.matches("[0-9]+")) {
					nameIndex = Integer.parseInt(maybeIndex);
				}
			}
		}
		return nameIndex;
	}

	public static File saveCompressed(Bitmap bitmap, String outPath, int originQuality) {
		File outFile = new File(outPath);
		if (bitmap == null) {
			return outFile;
		}
		try {
			if (outFile.exists()) {
				outFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(outFile);
			// Only originQuality 5 maps to JPEG quality 50; any other value, such as 3 or 100,
			// gives 92.
			int quality = originQuality == 5 ? 50 : 92;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outFile;
	}

	public static String[] splitExtension(String path) {
		// Splits at the last dot and keeps the dot with the extension: "a.b.jpg" gives ["a.b",
		// ".jpg"]. Empty or dotless input returns a two-element array with both elements null.
		String[] pathSplit = new String[2];
		if (TextUtils.isEmpty(path)) {
			return pathSplit;
		}
		if (!path.contains(".")) {
			return pathSplit;
		}
		int index = path.lastIndexOf(".");
		pathSplit[0] = path.substring(0, index);
		pathSplit[1] = path.substring(index);
		return pathSplit;
	}

	public static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * The file already at outPath is the compression source, not the bitmap, and the options ask
	 * for ARGB_4444 with a size of 100. If the library succeeds with both a bitmap and a file
	 * path, that file goes to the callback. If it reports failure, returns no bitmap or path, or
	 * the callback body throws, the bitmap is written to outPath through saveCompressed instead.
	 */
	public static void compressAndSave(@NonNull final Bitmap bitmap, @NonNull final String outPath, final int quality, @NonNull final CompressCallback callback) {
		Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
		options.config = Bitmap.Config.ARGB_4444;
		options.size = 100f;
		Tiny.getInstance().source(outPath).asFile().withOptions(options).compress(new FileWithBitmapCallback() {
			@Override
			public void callback(boolean isSuccess, Bitmap outBitmap, String outfile, Throwable t) {
				try {
					if (isSuccess && outBitmap != null && !TextUtils.isEmpty(outfile)) {
						if (callback != null) {
							callback.onFileReady(new File(outfile));
						}
					} else {
						if (callback != null) {
							callback.onFileReady(saveCompressed(bitmap, outPath, quality));
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onFileReady(saveCompressed(bitmap, outPath, quality));
					}
				}
			}
		});
	}

	/**
	 * Returns null for an empty parent and the parent alone for an empty child. A separator is
	 * inserted only when neither side has one; when both have one, both are kept, so "/a/" and
	 * "/b" give "/a//b".
	 */
	public static String joinPath(String parent, String child) {
		if (TextUtils.isEmpty(parent)) {
			return null;
		}
		if (TextUtils.isEmpty(child)) {
			return parent;
		}
		StringBuffer pathBuffer = new StringBuffer();
		if (parent.endsWith(File.separator) || child.startsWith(File.separator)) {
			pathBuffer.append(parent);
			pathBuffer.append(child);
		} else {
			pathBuffer.append(parent);
			pathBuffer.append(File.separator);
			pathBuffer.append(child);
		}
		return pathBuffer.toString();
	}

	public static File saveBitmapAs(Bitmap bitmap, String outPath, Bitmap.CompressFormat compressFormat) {
		File outFile = new File(outPath);
		if (bitmap == null) {
			return outFile;
		}
		try {
			if (outFile.exists()) {
				outFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(outFile);
			// Quality 100 is used for every format; Android ignores the quality value for PNG.
			int quality = 100;
			bitmap.compress(compressFormat, quality, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outFile;
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static void deleteFile(String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				deleteRecursively(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteFileIn(String parent, String child) {
		try {
			File file = new File(parent, child);
			if (file.exists()) {
				deleteRecursively(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearPhotoDir() {
		deleteFile(photoDir);
	}

	/**
	 * Works depth first: children are deleted before their directory, and the first failure stops
	 * the walk with false and leaves the remaining entries. A null result from list() raises an
	 * exception, which is caught and returned as false.
	 */
	public static boolean deleteRecursively(File fileOrDirectory) {
		try {
			if (fileOrDirectory.isDirectory()) {
				String[] children = fileOrDirectory.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteRecursively(new File(fileOrDirectory, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return fileOrDirectory.delete();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Adds the absolute paths of plain files only, depth first, to the caller's list; directories
	 * themselves are never added.
	 */
	public static ArrayList<String> listFilePaths(ArrayList<String> results, File root) {
		if (root.isDirectory()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (int i = 0, length = files.length; i < length; i++) {
					if (files[i].isDirectory()) {
						listFilePaths(results, files[i]);
					} else {
						results.add(files[i].getAbsolutePath());
					}
				}
			}
		}
		return results;
	}

	/**
	 * Works like listFilePaths, but the filter also applies to directories, so an excluded
	 * directory's contents are skipped.
	 */
	public static ArrayList<String> listFilePathsFiltered(ArrayList<String> results, File root, FileFilter fl) {
		if (root.isDirectory()) {
			File[] files = root.listFiles(fl);
			if (files != null) {
				for (int i = 0, length = files.length; i < length; i++) {
					if (files[i].isDirectory()) {
						listFilePathsFiltered(results, files[i], fl);
					} else {
						results.add(files[i].getAbsolutePath());
					}
				}
			}
		}
		return results;
	}

	/**
	 * Returns true without touching the disk when the name already matches. Otherwise newName gets
	 * "_" plus (max+1), where max is the largest trailing index among files under the parent whose
	 * path contains checkSuffix. With no matching files, newName is used unchanged. Example:
	 * siblings "p_1.jpg" and "p_4.jpg" with newName "x.jpg" rename the file to "x_5.jpg".
	 */
	public static boolean renameWithSuffix(File file, String newName, final String checkSuffix) {
		boolean renameSuccess = false;
		if (file != null && !TextUtils.isEmpty(newName)) {
			if (TextUtils.equals(file.getName(), newName)) {
				return true;
			} else {
				String parentPath = parentPath(file.getAbsolutePath());
				ArrayList<Integer> indexes = new ArrayList<>();
				collectIndexes(indexes, new File(parentPath), new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						String absolutePath = pathname.getAbsolutePath();
						boolean match = false;
						if (!TextUtils.isEmpty(absolutePath) && absolutePath.contains(checkSuffix)) {
							match = true;
						}
						return match;
					}
				});
				String candidate = nextIndexedName(indexes, newName);
				String toPath = joinPath(parentPath, candidate);
				renameSuccess = file.renameTo(new File(toPath));
			}
		}
		return renameSuccess;
	}

	/**
	 * Renames an existing parentPath/fileName to defaultName plus the next index, using the same
	 * scheme as renameWithSuffix, and returns the new name. If the file does not exist or the
	 * rename fails, fileName is returned unchanged.
	 */
	public static String uniqueIndexedName(String parentPath, final String fileName, String defaultName, final String checkSuffix) {
		File file = new File(parentPath, fileName);
		if (file.exists()) {
			ArrayList<Integer> indexes = new ArrayList<>();
			collectIndexes(indexes, new File(parentPath), new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					String absolutePath = pathname.getAbsolutePath();
					boolean match = false;
					if (!TextUtils.isEmpty(absolutePath) && absolutePath.contains(checkSuffix)) {
						match = true;
					}
					return match;
				}
			});
			String candidate = nextIndexedName(indexes, defaultName);
			String toPath = joinPath(parentPath, candidate);
			boolean renameSuccess = file.renameTo(new File(toPath));
			if (renameSuccess) {
				return candidate;
			}
		}
		return fileName;
	}

	/**
	 * Example: indexes [0, 2, 7] with "shot.png" give "shot_8.png". An empty or null index list
	 * returns defaultName unchanged.
	 */
	public static String nextIndexedName(ArrayList<Integer> indexes, String defaultName) {
		if (TextUtils.isEmpty(defaultName)) {
			return defaultName;
		}
		if (indexes != null && indexes.size() > 0) {
			Integer maxIndex = Collections.max(indexes);
			StringBuffer sb = new StringBuffer();
			String[] nameSplit = splitExtension(defaultName);
			if (nameSplit != null && nameSplit.length >= 2) {
				String newFileName = sb.append(nameSplit[0]).append("_").append(maxIndex.intValue() + 1).append(nameSplit[1]).toString();
				return newFileName;
			}
		}
		return defaultName;
	}

	/**
	 * Recurses until joinPath(parent, name) is absent from allPath, raising a numeric "_N" suffix
	 * or adding "_1" when there is none. For example, "a.jpg" becomes "a_1.jpg" and then
	 * "a_2.jpg", and "a_b.jpg" becomes "a_b_1.jpg". Each step yields a new name, so a finite
	 * allPath ends the recursion.
	 */
	public static String uniqueName(ArrayList<String> allPath, String parent, String newFileName) {
		if (TextUtils.isEmpty(parent) || TextUtils.isEmpty(newFileName)) {
			return newFileName;
		}
		if (!allPath.contains(joinPath(parent, newFileName))) {
			return newFileName;
		} else {
			String[] nameSplit = splitExtension(newFileName);
			if (nameSplit != null && nameSplit.length >= 2) {
				String extension = nameSplit[1];
				String nameBase = nameSplit[0];
				String nameBaseUnique = null;
				if (nameBase.contains("_")) {
					String[] nameBaseSplit = nameBase.split("_");
					String suffix = nameBaseSplit[nameBaseSplit.length - 1];
					while (suffix.contains("_")) {
						nameBaseSplit = nameBase.split("_");
						suffix = nameBaseSplit[nameBaseSplit.length - 1];
					}
					if (suffix.matches("[0-9]+")) {
						try {
							// A suffix too large for int, such as 99999999999, makes parseInt
							// throw, and the whole method then returns null.
							int num = Integer.parseInt(suffix);
							int rightIndex = nameBase.lastIndexOf("_");
							if (rightIndex != -1) {
								nameBaseUnique = nameBase.substring(0, rightIndex + 1);
								nameBaseUnique += String.valueOf(num + 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					} else {
						nameBaseUnique = nameBase + "_1";
					}
				} else {
					nameBaseUnique = nameBase + "_1";
				}
				String name = nameBaseUnique + extension;
				return uniqueName(allPath, parent, name);
			}
		}
		return null;
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * Queries only the DATA column and returns the first row's value, or null when the cursor is
	 * null or empty. The cursor is closed on every path, while query exceptions reach the caller.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.Images.Media.DATA;
		String[] projection = {column};
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	@SuppressLint("NewApi")
	public static String getRealPath(Context context, Uri uri) {
		String path = null;
		boolean above19 = true;
		// above19 is fixed at true, so this branch depends only on
		// DocumentsContract.isDocumentUri.
		if (above19 && DocumentsContract.isDocumentUri(context, uri)) {
			if (isExternalStorageDocument(uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				// Document ids here have the form "type:rest", and only the "primary" volume is
				// mapped: "primary:DCIM/a.jpg" gives the external root followed by "/DCIM/a.jpg".
				// Any other volume leaves path null.
				String[] split = docId.split(":");
				String type = split[0];
				if ("primary".equalsIgnoreCase(type)) {
					path = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if (isDownloadsDocument(uri)) {
				String id = DocumentsContract.getDocumentId(uri);
				// A document id that does not parse as a long gives null.
				try {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					path = getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (isMediaDocument(uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				String[] split = docId.split(":");
				// An id such as "image:42" selects the external MediaStore table for that type and
				// queries _id = 42; an unknown type leaves path null.
				String mediaType = split[0];
				Uri contentUri = null;
				if ("image".equals(mediaType)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(mediaType)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(mediaType)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String selection = "_id=?";
				String[] selectionArgs = new String[]{split[1]};
				if (contentUri != null) {
					path = getDataColumn(context, contentUri, selection, selectionArgs);
				}
			}
		} else {
			// For a URI that is not a document, a content URI goes through the DATA column query,
			// a file URI returns its path, and any other scheme gives null.
			if ("content".equalsIgnoreCase(uri.getScheme())) {
				path = getDataColumn(context, uri, null, null);
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				path = uri.getPath();
			}
		}
		return path;
	}

	public interface CompressCallback {
		public void onFileReady(File dst);
	}
}
