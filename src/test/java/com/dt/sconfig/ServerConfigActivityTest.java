/*
 * Drives a ServerConfigActivity subclass with simulated accelerometer events and checks what
 * ServerConfigDialog stores in ServerUtil and what it reports back. Host registers itself as
 * result listener and records each callback as a string, so one toString checks both order and
 * arguments. A single test runs three rounds on one screen: a fixed environment, a custom one with
 * per-api choices, then two manual server addresses. Each round builds on what the one before
 * saved.
 */
package com.dt.sconfig;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.allanex.abm.WeexPage;
import com.dalverix.library.framework.R;
import com.dalverix.library.framework.dialog.serverconfig.ServerConfigDialog;
import com.dt.cache.sp.SPFactory;
import com.dt.sconfig.activity.ServerConfigActivity;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shake on a ServerConfigActivity opens ServerConfigDialog; the choice is saved through
 * ServerUtil/ServerApiSp and reported to the result listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerConfigActivityTest {

    /** A screen built on ServerConfigActivity the way MainActivity is. */
    public static class Host extends ServerConfigActivity implements ServerConfigActivity.OnServerResultListener {
        /**
         * Callbacks in the order received: "normal", "zdy " with the clear flag, or "clear".
         */
        final List<String> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate to apply to the views that are created
            // there.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void setServerConfigListener() {
            // Registers the screen itself, so each choice lands in results.
            setOnServerResultListener(this);
        }

        @Override
        public void normalType() {
            results.add("normal");
        }

        @Override
        public void zdyType(boolean clearCache) {
            results.add("zdy " + clearCache);
        }

        @Override
        public void clearCache() {
            results.add("clear");
        }

        /**
         * Loading, toast and disposable callbacks are not needed by the test and do nothing.
         */
        @Override
        public void bindDisposable(Disposable disposable) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void showLoading(CharSequence msg) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showToast(String title) {
        }
    }

    /**
     * Both are set by the test before the first shake.
     */
    private Sensor accelerometer;
    private SensorManager sensorManager;

    private ServerConfigDialog shake() {
        // A reading well past resting gravity on the x axis, sent to every registered listener.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{24f, 2f, 9.8f}).build());
        // Idling runs the posted work that shows the dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (ServerConfigDialog) ShadowDialog.getLatestDialog();
    }

    private static void select(ServerConfigDialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        // Idling lets the spinner's selection listener run, because dialog fields may depend on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shakeOpensDialogAndChoiceIsSaved() {
        // The stores are initialised before the screen is built, because the test and ServerUtil
        // read and write them.
        SPFactory.init(RuntimeEnvironment.getApplication());
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).create();
        Host host = controller.get();
        sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before start and resume, so a listener that the screen attaches in
        // those steps finds it.
        shadowOf(sensorManager).addSensor(accelerometer);
        controller.start().resume().visible();
        // Fixes the stored environment so that the first dialog opens on REL whatever an earlier
        // run left.
        ServerUtil.getInstance().setServerType(ServerConfigDialog.SERVER_TYPE.REL);

        // A shake shows the dialog on the stored environment; a fixed one is saved as chosen.
        ServerConfigDialog dialog = shake();
        assertTrue(dialog.isShowing());
        Spinner env = dialog.findViewById(R.id.sel_config_spinner);
        // The spinner shows the stored environment's label.
        assertEquals("环境：正式 REL", env.getSelectedItem());
        select(dialog, R.id.sel_config_spinner, ServerConfigDialog.SERVER_TYPE.PRE);
        dialog.findViewById(R.id.config_btn_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ServerConfigDialog.SERVER_TYPE.PRE, ServerUtil.getInstance().serverType());
        // A fixed environment reports normalType only, with no cache clearing.
        assertEquals("[normal]", host.results.toString());

        // Custom: a changed user api clears the user store and keeps the server api chosen.
        SPFactory.createUserSP().saveToken("t1");
        // Two seconds of looper time pass before each later shake.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog = shake();
        assertTrue(dialog.isShowing());
        // Always a user api from 0 to 3 that differs from the stored one, with a server api two
        // away, e.g. stored 3 gives user 0 and server 2.
        int userApi = (ServerUtil.getInstance().getZdyUserApiType() + 1) % 4;
        int serverApi = (userApi + 2) % 4;
        select(dialog, R.id.sel_config_spinner, ServerConfigDialog.SERVER_TYPE.ZDY);
        select(dialog, R.id.sel_server_api_spinner, serverApi);
        select(dialog, R.id.sel_user_api_spinner, userApi);
        // Module api 4 is out of the 0 to 3 range used above, and it is stored as given.
        select(dialog, R.id.sel_module_api_spinner, 4);
        dialog.findViewById(R.id.config_btn_positive).performClick();
        assertEquals(ServerConfigDialog.SERVER_TYPE.ZDY, ServerUtil.getInstance().serverType());
        assertEquals(serverApi, ServerUtil.getInstance().getZdyServerApiType());
        assertEquals(userApi, ServerUtil.getInstance().getZdyUserApiType());
        assertEquals(4, ServerUtil.getInstance().getZdyModuleApiType());
        // A changed user api empties the user store, so the token is gone.
        assertEquals("", SPFactory.createUserSP().getToken());
        // The custom choice reports zdyType with clear set to true.
        assertEquals("[normal, zdy true]", host.results.toString());

        // A manual server address: typed, confirmed, saved, shown on the next shake; then the
        // manual entry picked again for a second address.
        String shown = null;
        for (String address : new String[]{"api.manual.example/", "api2.manual.example/"}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            dialog = shake();
            TextView manual = dialog.findViewById(R.id.server_api_manual_tv);
            // The first pass has no manual entry to show; the second shows the first address on
            // the manual label.
            assertEquals(shown == null ? View.GONE : View.VISIBLE, manual.getVisibility());
            if (shown != null) {
                assertEquals(dialog.getContext().getString(R.string.module_framework_manual_config, shown), manual.getText().toString());
                // Tapping the label and then picking the manual index again opens the input for
                // the second address.
                manual.performClick();
            }
            select(dialog, R.id.sel_server_api_spinner, ServerConfigDialog.MANUAL_INDEX);
            AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
            // Types the address into the input dialog's text field.
            WeexPage.find(input.getWindow().getDecorView(), EditText.class, null).setText(address);
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            dialog.findViewById(R.id.config_btn_positive).performClick();
            // A manual address is saved as the MANUAL_VALUE type, with the address itself stored
            // as typed.
            assertEquals(ServerConfigDialog.MANUAL_VALUE, ServerUtil.getInstance().getZdyServerApiType());
            assertEquals(address, ServerUtil.getInstance().getZdyServerApi());
            shown = address;
        }
    }
}
