/*
 * Tests the login and registration screens against a local SeattleCloudsServer, whose address is
 * put in App.serverName so the module's requests reach it. Before each test a "secret" page backed
 * by the empty SecretPage fragment is added to the app config. The login host is opened with that
 * page id, and a successful login must start an activity showing that page. The helpers type into
 * fields by id, and await polls the main looper while network work finishes. Toasts carry both
 * validation and server outcomes, so most assertions read the latest toast.
 */
package com.wellario.modules.loginregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.wellario.seattleclouds.App;
import com.wellario.seattleclouds.AppConfig;
import com.wellario.seattleclouds.FragmentInfo;
import com.wellario.seattleclouds.OneFragmentActivity;
import com.wellario.seattleclouds.R;
import com.wellario.standin.seattleclouds.SeattleCloudsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    /**
     * Has no content; the test uses it only to recognise the protected page with instanceof.
     */
    public static class SecretPage extends Fragment {
    }

    private SeattleCloudsServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, and the tests use server.address() rather than a fixed port.
        server = new SeattleCloudsServer(0);
        App.serverName = server.address();
        AppConfig.Page secret = new AppConfig.Page();
        secret.id = "secret";
        secret.info = new FragmentInfo(SecretPage.class.getName(), null);
        // App.appConfig is static, so the page registered here is what the "page" argument
        // "secret" resolves to.
        App.appConfig.pages.add(secret);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static OneFragmentActivity open(String className, Bundle args) {
        return Robolectric.buildActivity(OneFragmentActivity.class,
                App.createIntent(new FragmentInfo(className, args), RuntimeEnvironment.getApplication())).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Polls up to 100 rounds of 50 ms each, about 5 seconds, and returns silently on timeout;
     * callers assert afterwards.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private OneFragmentActivity openLogin() {
        Bundle args = new Bundle();
        args.putString("page", "secret");
        return open(LoginHostFragment.class.getName(), args);
    }

    private void logIn(Activity host, String email, String password) throws InterruptedException {
        // Resetting first means await only sees a toast from this attempt.
        ShadowToast.reset();
        type(host, R.id.login_register_email, email);
        type(host, R.id.login_register_password, password);
        host.findViewById(R.id.login_register_login_button).performClick();
        // Success finishes the host and failure shows a toast, so either one ends the wait.
        await(() -> host.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void registerThenLogInOpensTheProtectedPage() throws Exception {
        OneFragmentActivity host = openLogin();
        shadowOf(host).clickMenuItem(R.id.login_register_register_action);
        OneFragmentActivity register = Robolectric.buildActivity(OneFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(host.getString(R.string.login_register_register_title), register.getTitle());
        type(register, R.id.login_register_register_first_name, "Ann");
        type(register, R.id.login_register_register_last_name, "Lee");
        type(register, R.id.login_register_register_email, "ann@example.com");
        type(register, R.id.login_register_register_password, "secret1");
        type(register, R.id.login_register_register_confirm_password, "secret1");
        register.findViewById(R.id.login_register_register_button).performClick();
        // Registration finishes its activity once the account is created.
        await(register::isFinishing);
        assertEquals("Your account has been created", ShadowToast.getTextOfLatestToast());

        // Logs in with the details just registered; success finishes the host and starts the
        // protected page.
        logIn(host, "ann@example.com", "secret1");
        assertTrue(host.isFinishing());
        OneFragmentActivity page = Robolectric.buildActivity(OneFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SecretPage);
    }

    @Test
    public void loginErrorsShow() throws Exception {
        // The account is stored with PasswordHasher.md5Hex of the password, the form the login
        // check compares against.
        server.addUser("bob@example.com", PasswordHasher.md5Hex("right"));
        OneFragmentActivity host = openLogin();
        // The checks run in this order: an empty field, an address the email check rejects, a
        // wrong password, and finally a stopped server, which gives a network error and leaves the
        // host open.
        logIn(host, "bob@example.com", "");
        assertEquals(host.getString(R.string.login_register_login_both_fields_required), ShadowToast.getTextOfLatestToast());
        logIn(host, "bob@example", "wrong");
        assertEquals(host.getString(R.string.login_register_login_email_address_invalid), ShadowToast.getTextOfLatestToast());
        logIn(host, "bob@example.com", "wrong");
        assertEquals(host.getString(R.string.login_register_login_failed), ShadowToast.getTextOfLatestToast());
        server.stop();
        logIn(host, "bob@example.com", "right");
        assertEquals(host.getString(R.string.login_register_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(host.isFinishing());
    }

    @Test
    public void registrationFieldConfigDrivesTheFormAndItsChecks() throws Exception {
        // The config is changed before the form opens, because the form reads it when building: a
        // disabled last name is hidden and a required loyalty ID is shown. The date-of-birth field
        // is also hidden here.
        RegistrationFieldConfig config = App.appConfig.getRegistrationFieldConfig();
        config.setLastName("disabled");
        config.setLoyaltyId("required");
        OneFragmentActivity register = open(RegisterFragment.class.getName(), null);
        assertEquals(View.GONE, register.findViewById(R.id.login_register_register_last_name).getVisibility());
        assertEquals(View.GONE, register.findViewById(R.id.login_register_register_date_of_birth).getVisibility());
        assertEquals(View.VISIBLE, register.findViewById(R.id.login_register_register_loyalty_id).getVisibility());

        View button = register.findViewById(R.id.login_register_register_button);
        // An empty form fails on the first name first. The loyalty ID check then comes before the
        // password match check, even though the passwords already differ.
        button.performClick();
        assertEquals("First name is required", ShadowToast.getTextOfLatestToast());
        type(register, R.id.login_register_register_first_name, "Ann");
        type(register, R.id.login_register_register_email, "ann@example.com");
        type(register, R.id.login_register_register_password, "secret1");
        type(register, R.id.login_register_register_confirm_password, "secret2");
        button.performClick();
        assertEquals("Loyalty ID is required", ShadowToast.getTextOfLatestToast());
        type(register, R.id.login_register_register_loyalty_id, "L-7");
        button.performClick();
        assertEquals(register.getString(R.string.login_register_register_passwords_dont_match), ShadowToast.getTextOfLatestToast());

        // Only the email matters for this check, so the stored password value is arbitrary.
        server.addUser("ann@example.com", "x");
        type(register, R.id.login_register_register_confirm_password, "secret1");
        // Clears the earlier mismatch toast so await waits for the server's reply.
        ShadowToast.reset();
        button.performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This e-mail address is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }
}
