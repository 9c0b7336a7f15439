/*
 * Prints a text snapshot of the home screen and saves its picture. Host starts the app through
 * Splash to MainActivity, the test waits until the home list has laid out rows, and then it walks
 * each row's views.
 */
package com.garvalix.tmmisharyrashidalafasy;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its user would (README: mvn -q test -Dtest=AppLauncher), with Robolectric
 * as the device and the server stand-in on 127.0.0.1; prints what the home screen lists and
 * writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Host host = new Host();
        MainActivity main = host.start();
        // Looking inside Container finds the list that the fragment in that container shows.
        RecyclerView list = main.findViewById(R.id.Container).findViewById(R.id.vertical_recycler);
        host.until(() -> list.getChildCount() > 0);
        System.out.println("== " + MainActivity.txt_activity_title.getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(String.join(" | ", texts(list.getChildAt(i), new ArrayList<>())));
        }
        // FileOutputStream does not create directories, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            Host.draw(main.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static List<String> texts(View view, List<String> texts) {
        // A hidden view is skipped with its whole subtree, and a TextView with empty text adds
        // nothing, so each printed row lists only the texts a user can read.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }
}
