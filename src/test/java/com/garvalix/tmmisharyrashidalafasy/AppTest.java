package com.garvalix.tmmisharyrashidalafasy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** What a user sees and taps, on top of the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;

    @Before
    public void setUpHost() throws Exception {
        host = new Host();
    }

    // As the process ends on a device: a player left playing would tick on into the next test.
    @After
    public void stopPlayer() {
        host.binder().stopAudio();
    }

    protected MainActivity main() {
        // Throws ClassCastException while another activity, such as Splash, is in front.
        return (MainActivity) host.current();
    }

    /** The list the current screen shows, laid out. */
    protected RecyclerView list(int id) {
        // Pumping first lets pending fragment changes and layout finish, so the children exist.
        host.pump();
        return main().findViewById(id);
    }

    protected RecyclerView list() {
        return list(R.id.vertical_recycler);
    }

    protected String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected void tap(View view) {
        view.performClick();
        host.pump();
    }

    protected void tap(int id) {
        tap(main().findViewById(id));
    }

    protected void tapRow(int position) {
        // The child index equals the adapter position only while the list is scrolled to the top.
        tap(list().getChildAt(position));
    }

    /** Opens the row's menu and picks the item. */
    protected void rowMenu(int position, int item) {
        tap(list().getChildAt(position).findViewById(R.id.img_settings));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener directly, as a tap on the item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        host.pump();
    }

    protected Dialog dialog() {
        // Returns the last dialog created, even after it was dismissed, so isShowing tells whether
        // it closed.
        return ShadowDialog.getLatestDialog();
    }

    protected void tapInDialog(int id) {
        tap(dialog().findViewById(id));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a button of the playback notification. */
    protected void tapNotification(int button) {
        Notification notification = shadowOf(host.notificationService.get()).getLastForegroundNotification();
        // Inflates the notification's RemoteViews so a click fires the button's pending intent.
        // The pump then hands the started service intent to the service.
        View view = notification.contentView.apply(host.app, new FrameLayout(host.app));
        tap(view.findViewById(button));
    }

    /** The device loses its network. */
    protected void offline() {
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
    }

    /** Opens the drawer and picks the item. */
    protected void drawer(int item) {
        tap(R.id.nav_toggle);
        tap(item);
    }

    /** The soft keyboard opens or closes: the window's visible frame shrinks or grows back. */
    protected void keyboard(boolean shown) {
        View decor = main().getWindow().getDecorView();
        // For example, a decor 800 high shrinks the display to 400. The global-layout dispatch
        // lets listeners compare the two heights.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? decor.getHeight() / 2 : decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        host.pump();
    }

    /** Starts the app and plays the home list's row, as a tap does. */
    protected MainActivity startAndPlay(int position) {
        host.start();
        tapRow(position);
        // Waits until the service reports playback, not just until the tap lands.
        host.until(() -> host.binder().Playing());
        return main();
    }
}
