/*
 * Checks that validating a categorizer update installs what was fetched. The test initialises the
 * SDK on a temporary bases folder and puts a file into the download subfolder named by the
 * loader's first name. It then calls validate(null) and expects result 0, the file in the
 * categorizer's 僅輸入原文() folder, and a checksum entry for it there.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorrarex.components.financialcategorizer.FinancialCategorizer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The categorizer's part of a bases update: the fetched categorizer files move into the
 * categorizer's bases folder, the categorizer accepts them and their checksums are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategorizerLoaderTest {

    @Test
    public void fetchedBasesMoveIntoTheCategorizersFolder() throws Exception {
        File bases = Files.createTempDirectory("bases").toFile();
        Application app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().initSdk(app, bases, new StateFileStorage(app, 0), 0, app.getPackageName());
        File download = Files.createTempDirectory("update").toFile();
        FinancialCategorizer categorizer = new FinancialCategorizer();
        CategorizerLoader loader = new CategorizerLoader(download, categorizer);
        // The loader's first name picks the subfolder it reads inside the download folder; the
        // test creates that subfolder, so mkdirs must return true on the fresh temporary folder.
        File fetched = new File(download, loader.getNames()[0]);
        assertTrue(fetched.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(fetched, "fin.dat"));
        out.write(new byte[]{1, 2, 3});
        out.close();

        // A null argument is accepted here, and 0 is the result the test expects for a successful
        // install.
        assertEquals(0, loader.validate(null));

        File installed = new File(categorizer.僅輸入原文(), "fin.dat");
        assertTrue(installed.isFile());
        // The cache is newly made over the folder's path and must already see the entry, so the
        // recorded checksum is visible to any cache opened on that path.
        assertTrue(new FileChecksumCache(categorizer.僅輸入原文().getAbsolutePath()).hasEntry("fin.dat"));
    }
}
