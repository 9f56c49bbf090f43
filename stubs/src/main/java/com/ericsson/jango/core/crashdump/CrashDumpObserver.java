/*
 * Stand-in for the decoding framework's crash dump observer (not the real library). Each run gets
 * its own folder "ltng-crash-dump-<yyyyMMdd-HHmmss>" in the given folder ("home" = the user's home)
 * with the log file "ltng.log" in it; the crash dump is that folder zipped beside it, as
 * "ltng-crash-dump-<yyyyMMdd-HHmmss>.zip".
 */
package com.ericsson.jango.core.crashdump;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrashDumpObserver {

    private File folder;

    /** Creates this run's folder in the root folder. */
    public void initialize(String rootDirectory) throws IOException {
        File root = "home".equals(rootDirectory) ? new File(System.getProperty("user.home")) : new File(rootDirectory);
        folder = new File(root.getAbsoluteFile(), "ltng-crash-dump-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Could not create the folder " + folder);
        }
    }

    /** The log file in this run's folder. */
    public String getLogOutputFile() {
        return new File(folder, "ltng.log").getPath();
    }

    /** Zips this run's folder; does nothing when no folder was set up. */
    public void createCrashDump() throws IOException {
        if (folder == null) {
            return;
        }
        Path base = folder.toPath().getParent();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder.toPath())) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.getPath() + ".zip"))) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
    }
}
