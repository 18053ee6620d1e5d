package cz.syrerio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.syrerio.app.view.activity.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void firstStartDownloadsAndShowsTheDrawer() {
        MainActivity main = startMain();
        List<String> names = drawerNames(main);
        System.out.println("Main screen drawer: " + names);
        assertEquals(Arrays.asList("Úvod", "Články", "Galerie", "Novinky", "Web", "Mapa areálu", "QR kód", "Navigace",
                "Kontakt", "Věrnostní karta", "Vouchers", "About"), names);
        assertTrue(new File(main.getFilesDir(), "logo.png").exists());
    }
}
