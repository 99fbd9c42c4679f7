package com.fenlenix.gui.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Copies files and whole folders.
 */
public class FileHelper {

	/**
	 * Constructor
	 */
	private FileHelper() {
	}

	/**
	 * Copies a file, or a folder with everything under it, to the destination. Missing folders of
	 * the destination are created; a source that does not exist copies nothing.
	 * 
	 * @param source
	 *            the file or folder to copy
	 * @param destination
	 *            the file or folder to create or replace
	 * @param options
	 *            how each file is copied, as for Files.copy
	 * @throws IOException
	 *             if a file can't be copied
	 */
	public static void copyFileOrFolder(final File source, final File destination, final CopyOption... options)
			throws IOException {
		final Path sourcePath = source.toPath();
		final Path destinationPath = destination.toPath();
		if (!source.exists()) {
			return;
		}
		if (!source.isDirectory()) {
			if (destinationPath.getParent() != null) {
				Files.createDirectories(destinationPath.getParent());
			}
			Files.copy(sourcePath, destinationPath, options);
			return;
		}
		Files.walkFileTree(sourcePath, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(destinationPath.resolve(sourcePath.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(final Path file, final BasicFileAttributes attrs) throws IOException {
				Files.copy(file, destinationPath.resolve(sourcePath.relativize(file).toString()), options);
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
