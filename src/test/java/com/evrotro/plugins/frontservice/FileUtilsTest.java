/*
 * Checks FileUtils.fileIsExist on paths under a JUnit temporary folder. It must return true when
 * it creates a missing folder and when the folder already exists, and false when a plain file sits
 * in the path.
 */
package com.evrotro.plugins.frontservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void missingFolderIsMadeAndExistingOneIsKept() {
        // Neither photos nor orders exists yet, so both levels have to be created.
        File folder = new File(temp.getRoot(), "photos/orders");

        assertTrue(FileUtils.fileIsExist(folder.getPath()));
        assertTrue(folder.isDirectory());
        assertTrue(FileUtils.fileIsExist(folder.getPath()));
    }

    @Test
    public void folderUnderAPlainFileCannotBeMade() throws Exception {
        File plain = temp.newFile("plain.txt");

        // The path runs through plain.txt, which is a file, so the folder beneath it cannot be
        // created.
        assertFalse(FileUtils.fileIsExist(new File(plain, "sub").getPath()));
    }
}
