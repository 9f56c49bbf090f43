/* Stand-in for the decoding framework's connection to Translation Storage (not the real library): the server cannot be had, a local folder stands in for it. */
package com.ericsson.jango.protocol.common.translation;

import com.ericsson.translation.shared.ProductIdentity;
import com.ericsson.translation.shared.TranslationFile;
import com.ericsson.translation.shared.TranslationStorageException;
import com.ericsson.translation.shared.type.ITranslationType;
import com.ericsson.translation.shared.type.TranslationTypeFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Translation Storage, read from the folder named by the system property
 * {@value #FOLDER_PROPERTY} (its subfolder {@code test} when the test storage is used). The
 * translations of a product identity are the files of {@code <folder>/<product number>/<R-state>/}
 * ('/' in the product number written as '_'), recognised by their names as in a translation
 * directory. Without the property, or when the folder does not exist, the storage cannot be
 * reached.
 */
public class TranslationStorageConnection {
    static final String FOLDER_PROPERTY = "ltng.translationStorage";

    private boolean enabled = true;
    private boolean useTestTranslationStorage;
    private String saveDirectory = "";

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void setUseTestTranslationStorage(final boolean useTestTranslationStorage) {
        this.useTestTranslationStorage = useTestTranslationStorage;
    }

    /**
     * Where translations that the storage's caches load themselves (WRAT jars) are written; empty
     * for nowhere.
     */
    public void setSaveDirectory(final String saveDirectory) {
        this.saveDirectory = saveDirectory;
    }

    /**
     * The translations of a product identity, in file name order; empty when the storage has none
     * for it.
     */
    public List<TranslationContainer> getTranslationByUp(final ProductIdentity productIdentity) throws TranslationStorageException {
        if (!enabled) {
            throw new TranslationStorageException("Translation Storage is disabled");
        }
        final String folder = System.getProperty(FOLDER_PROPERTY, "");
        File root = new File(folder);
        if (useTestTranslationStorage) {
            root = new File(root, "test");
        }
        if (folder.isEmpty() || !root.isDirectory()) {
            throw new TranslationStorageException("Translation Storage cannot be reached: no storage folder (system property " + FOLDER_PROPERTY + ")");
        }

        final File[] files = new File(new File(root, productIdentity.getProductNumber().replace('/', '_')), productIdentity.getRstate()).listFiles();
        final List<TranslationContainer> containers = new ArrayList<>();
        if (files == null) {
            return containers;
        }
        Arrays.sort(files);
        for (final File file : files) {
            try {
                final ITranslationType kind = file.isFile() ? TranslationTypeFactory.getTranslationType(file) : null;
                final TranslationType type = kind == null ? null : TranslationType.getLtngTranslationType(kind.getType(), file);
                if (type != null) {
                    containers.add(new TranslationContainer(type, new TranslationFile(file, kind.getType()), Files.readAllBytes(file.toPath())));
                }
            } catch (final IOException e) {
                throw new TranslationStorageException("Could not read " + file + " from Translation Storage: " + e.getMessage());
            }
        }
        return containers;
    }

    void save(final TranslationContainer container) throws IOException {
        if (saveDirectory.isEmpty()) {
            return;
        }
        final File directory = new File(saveDirectory);
        Files.createDirectories(directory.toPath());
        Files.write(new File(directory, container.getTranslationFile().getFile().getName()).toPath(), container.getData());
    }
}
