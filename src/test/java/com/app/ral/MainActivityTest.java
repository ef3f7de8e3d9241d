/*
 * Drives MainActivity under Robolectric against a local HTTP portal that PortalStub starts on
 * Urls.url_server's port. Tests run the main looper with loop until the OkHttp answers are posted
 * and the pager, home text or MQTT state reach the expected value. Private state is read and set
 * through reflection: BaseActivity.fragment is the visible page and MqttBiz.client is the link.
 * Every test except the upgrade-service one starts through start or startWithPages, and stopPortal
 * shuts the server down after each test.
 */
package com.app.ral;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.app.devlib.app.App;
import com.app.devlib.base.BaseActivity;
import com.app.devlib.service.VersionUpgradeService;
import com.app.devlib.util.SharedPrefUtils;
import com.app.devlib.util.Urls;
import com.app.devlib.util.mqtt.MqttBiz;
import com.app.ral.home.HomeFragment;
import com.app.ral.me.MeFragment;
import com.app.ral.room.RoomFragment;
import com.app.ral.views.dialogs.ConfirmDialog;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalStub;

/**
 * MainActivity as Robolectric launches it, against the stand-in portal (stubs/) and the local MQTT
 * broker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests send this action through LocalBroadcastManager after changing select_box to make the
     * activity reload its boxes.
     */
    static final Intent CHANGE_BOX = new Intent("com.app.ral.CHANGE_BOX_ACTION");
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer portal;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    void start(String boxes) throws Exception {
        // The server listens on the port taken from Urls.url_server, and boxes is a folder with
        // one <deviceNo>.json file per box.
        portal = PortalStub.start(URI.create(Urls.url_server).getPort(), new File(boxes));
        // setup drives the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    void startWithPages() throws Exception {
        start("stubs/boxes");
        // The test waits for an adapter, which it expects once the portal answers are posted; 250
        // steps of 20 ms allow about five seconds.
        assertTrue(loop(250, () -> null != pager().getAdapter()));
    }

    @After
    public void stopPortal() {
        // portal stays null when a test starts no server.
        if (null != portal)
            portal.stop(0);
    }

    /** Runs the main looper, 20 ms a step, until done holds. */
    static boolean loop(int steps, BooleanSupplier done) throws InterruptedException {
        // done is checked before each step, so a condition that is already true runs no step. With
        // done always false, e.g. loop(50, () -> false), it just lets about a second of callbacks
        // through.
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            // idle runs the tasks now queued on the paused main looper, such as BoxBiz answers
            // posted from OkHttp threads, and the sleep gives those threads time to post more.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Field name of c on o; a value given is put there first. */
    static Object field(Class<?> c, Object o, String name, Object... set) {
        try {
            // getDeclaredField finds only fields declared on c itself, so c must be the declaring
            // class, e.g. BaseActivity for fragment.
            Field field = c.getDeclaredField(name);
            field.setAccessible(true);
            if (set.length > 0)
                field.set(o, set[0]);
            return field.get(o);
        } catch (ReflectiveOperationException e) {
            // A wrong name or class fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    Object page(Fragment... set) {
        // Reads or replaces the page the activity treats as visible; tests put a Recorder there to
        // see which callbacks reach it.
        return field(BaseActivity.class, activity, "fragment", set);
    }

    static MqttAsyncClient mqtt() {
        // The field is static, so no instance is passed; it is null when no link is open or
        // opening.
        return (MqttAsyncClient) field(MqttBiz.class, null, "client");
    }

    ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
    }

    String homeText() {
        Fragment home = (Fragment) page();
        // Null until the visible page is a HomeFragment with a created view, so loop keeps waiting
        // instead of throwing.
        return home instanceof HomeFragment && null != home.getView() ? ((TextView) home.getView().findViewById(R.id.state_tv)).getText().toString() : null;
    }

    @Test
    public void startShowsSelectedBoxStateAndOpensMqtt() throws Exception {
        assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage("com.app.ral").getComponent().getClassName());
        startWithPages();
        // The expected text is the state of BOX001, the first name in the sorted list of the boxes
        // folder.
        assertTrue(loop(250, () -> "Scene: 1\nSwitch: 1\nMode: 2\nWind speed: 3".equals(homeText())));
        // There are three pages, home, room and me, in that order; the menu and swipe tests rely
        // on indices 1 and 2.
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("BOX001", SharedPrefUtils.getData(app, "select_box"));
        // The 160 px design height is scaled by screen width: it stays 160 on a 1080 px wide
        // screen and becomes 106 on 720 px (160 × 720 / 1080 = 106.6, truncated).
        assertEquals(160 * App.width / 1080, activity.findViewById(R.id.btn_menu).getLayoutParams().height);
        // The link opens asynchronously, so the test waits for isConnected and not just for a
        // non-null client.
        assertTrue(loop(250, () -> null != mqtt() && mqtt().isConnected()));
    }

    @Test
    public void savedBoxNoLongerListedFallsBackToFirst() throws Exception {
        // BOX009 is not listed, so getBoxs falls back to the first box and overwrites the saved
        // value.
        SharedPrefUtils.saveData(app, "select_box", "BOX009");
        startWithPages();
        assertEquals("BOX001", App.selectBoxDeviceNo);
    }

    @Test
    public void changeBoxBroadcastShowsNewBoxState() throws Exception {
        startWithPages();
        // The selection is saved before the broadcast because the reload keeps select_box while
        // that box is listed.
        SharedPrefUtils.saveData(app, "select_box", "BOX002");
        LocalBroadcastManager.getInstance(app).sendBroadcast(CHANGE_BOX);
        assertTrue(loop(250, () -> "Scene: 2\nSwitch: 0\nMode: 1\nWind speed: 2".equals(homeText())));
    }

    @Test
    public void emptyBoxListLeavesPagerWithoutAdapter() throws Exception {
        // An empty temporary folder makes the portal answer an empty list.
        start(Files.createTempDirectory("boxes").toString());
        // With nothing to wait for, all 50 steps run before the test checks that there is no
        // adapter.
        loop(50, () -> false);
        assertNull(pager().getAdapter());
    }

    @Test
    public void onlyOkResultsReachVisiblePage() throws Exception {
        startWithPages();
        Recorder page = new Recorder();
        page(page);
        activity.onActivityResult(7, MainActivity.RESULT_CANCELED, null);
        activity.onActivityResult(8, MainActivity.RESULT_OK, null);
        // Only request 8, which came with RESULT_OK, is expected to reach the page; the cancelled
        // request 7 is dropped.
        assertEquals(Arrays.asList(8), page.codes);
    }

    @Test
    public void menuShowsChosenPageAndRestoresWindow() throws Exception {
        startWithPages();
        activity.findViewById(R.id.btn_menu).performClick();
        PopupWindow first = shadowOf(app).getLatestPopupWindow();
        // The second click is expected to open a new popup and close the first, so only one menu
        // is showing.
        activity.findViewById(R.id.btn_menu).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertFalse(first.isShowing());
        assertTrue(menu.isShowing());
        // The window is dimmed to 0.7 alpha while the menu shows.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0);
        ((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
        // Entry 2 dismisses the menu, restores full alpha and moves the pager to the third page.
        assertFalse(menu.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0);
        assertEquals(2, pager().getCurrentItem());
        assertTrue(page() instanceof MeFragment);
    }

    @Test
    public void swipeKeepsVisiblePage() throws Exception {
        startWithPages();
        // Moving the pager directly stands for a swipe, and the visible page is expected to follow
        // it.
        pager().setCurrentItem(1, false);
        assertTrue(page() instanceof RoomFragment);
    }

    @Test
    public void firstBackPressOnlyShowsToast() throws Exception {
        startWithPages();
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionResults() throws Exception {
        startWithPages();
        String[] install = {};
        // Request 111 with a denied result, and then with an empty results array, must start no
        // service; only a granted first result starts the download.
        activity.onRequestPermissionsResult(111, install, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(111, install, new int[0]);
        assertNull(shadowOf(app).getNextStartedService());
        activity.onRequestPermissionsResult(111, install, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent upgrade = shadowOf(app).getNextStartedService();
        assertEquals(VersionUpgradeService.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("https://downloads.media-app.example/app/release-v211.apk", upgrade.getStringExtra("url"));
        Recorder page = new Recorder();
        page(page);
        // Other request codes are expected to be passed on to the visible page.
        activity.onRequestPermissionsResult(5, install, new int[0]);
        assertEquals(Arrays.asList(5), page.codes);
    }

    @Test
    public void upgradeServiceDownloadsThenStartsInstaller() throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write(new byte[]{1, 2, 3});
            ex.close();
        });
        files.start();
        String url = "http://127.0.0.1:" + files.getAddress().getPort();
        try {
            // A missing file gives a non-2xx status, so the service must stop itself without
            // starting the installer.
            ServiceController<VersionUpgradeService> missing = Robolectric.buildService(VersionUpgradeService.class, new Intent().putExtra("url", url + "/none.apk")).create().startCommand(0, 1);
            assertTrue(loop(250, () -> shadowOf(missing.get()).isStoppedBySelf()));
            assertNull(shadowOf(app).getNextStartedActivity());
            ServiceController<VersionUpgradeService> service = Robolectric.buildService(VersionUpgradeService.class, new Intent().putExtra("url", url + "/app.apk")).create().startCommand(0, 2);
            assertTrue(loop(250, () -> shadowOf(service.get()).isStoppedBySelf()));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The data is a FileProvider content URI, not a file URI.
            assertEquals("content", install.getData().getScheme());
            assertTrue(Arrays.equals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(app.getFilesDir(), "upgrade.apk").toPath())));
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving the port bound.
            files.stop(0);
        }
    }

    @Test
    public void destroyClosesEverything() throws Exception {
        startWithPages();
        // The test waits only for a client, connected or not, so it can then check that destroy
        // disconnects it.
        assertTrue(loop(250, () -> null != mqtt()));
        MqttAsyncClient mqtt = mqtt();
        // Destroying the activity is expected to disconnect MQTT, stop VersionUpgradeService and
        // stop listening for box changes.
        controller.pause().stop().destroy();
        assertFalse(mqtt.isConnected());
        assertEquals(VersionUpgradeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        SharedPrefUtils.saveData(app, "select_box", "BOX002");
        LocalBroadcastManager.getInstance(app).sendBroadcast(CHANGE_BOX);
        loop(50, () -> false);
        // The broadcast sent after destroy must change nothing, so the selection stays BOX001 even
        // though BOX002 is saved.
        assertEquals("BOX001", App.selectBoxDeviceNo);
    }

    @Test
    public void confirmDialogShowsTextsAndButtonsThenDismissesBeforeListener() throws Exception {
        start("stubs/boxes");
        final List<String> clicks = new ArrayList<>();
        final ConfirmDialog both = new ConfirmDialog(activity).setTitle("Delete").setContent("Really?").setShowBtnNum(3);
        both.setClickListener(new ConfirmDialog.OnClickListener() {
            public void onLeftClick() {
            }

            public void onRightClick() {
                // Records whether the dialog is still showing when the listener runs, which shows
                // that dismiss happens first.
                clicks.add("right showing=" + both.isShowing());
            }
        });
        both.show();
        assertEquals("Delete Really? 0 0 0", texts(both));
        // The dialog's width is one third of the screen width.
        assertEquals(App.width / 3, both.findViewById(R.id.dialog_main).getLayoutParams().width);
        both.findViewById(R.id.right_tv).performClick();
        assertEquals("[right showing=false]", clicks.toString());
        // An empty title and unset content fall back to the dialog_title and dialog_content
        // strings; with one button, right_tv and btn_line are GONE.
        ConfirmDialog left = new ConfirmDialog(activity).setTitle("").setShowBtnNum(1);
        left.show();
        assertEquals(activity.getString(R.string.dialog_title) + " " + activity.getString(R.string.dialog_content) + " 0 8 8", texts(left));
    }

    /** Title, content, then the visibility of left_tv, right_tv and btn_line. */
    static String texts(ConfirmDialog dialog) {
        // Visibilities print as View constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE.
        return ((TextView) dialog.findViewById(R.id.title_tv)).getText() + " " + ((TextView) dialog.findViewById(R.id.content_tv)).getText() + " "
                + dialog.findViewById(R.id.left_tv).getVisibility() + " " + dialog.findViewById(R.id.right_tv).getVisibility() + " " + dialog.findViewById(R.id.btn_line).getVisibility();
    }

    /**
     * Records the request code of each result callback it receives, in order of arrival.
     */
    public static class Recorder extends Fragment {
        final List<Integer> codes = new ArrayList<>();

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            codes.add(requestCode);
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            codes.add(requestCode);
        }
    }
}
