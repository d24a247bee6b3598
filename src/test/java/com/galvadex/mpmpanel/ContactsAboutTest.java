/*
 * These tests start MainActivity under Robolectric with login data already saved, then open a
 * drawer entry by its title. They check the contacts text, its clickable phone, mail and site
 * links, and the mail built by the ask-question button. They also check the device fields on the
 * about screen. Each test writes its preferences before the activity starts, because the screens
 * read them when they open.
 */
package com.galvadex.mpmpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galvadex.mpm.R;
import com.galvadex.mpmlib.MobilePeopleMeter;
import com.galvadex.mpmpanel.app.AppSettings;
import com.galvadex.mpmpanel.app.MpmPreferencesAccessor;
import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.LoginDataModel;
import com.galvadex.mpmpanel.models.OperatorModel;
import com.galvadex.mpmpanel.ui.MainActivity;
import com.galvadex.mpmpanel.ui.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

/** J17: the contacts screen and its question mail; J18: the about screen. */
public class ContactsAboutTest extends AppTestBase {
    /**
     * This is the text expected for the operator part of the contacts screen: the name, the
     * credentials, and the address label followed by the address, each ending in a newline. The
     * site appears later, after the contacts.
     */
    private static String operatorBlock() {
        return "Panel Operator\nOperator of the audience panel\n" + app().getString(R.string.address) + "1 Test Street\n";
    }

    /** Login data and credentials as the licence screen stores them after a login. */
    private static void saveAccount(boolean withContact) {
        LoginDataModel data = new LoginDataModel();
        data.isLoggedIn = true;
        data.cityName = "Springfield";
        data.operator = new OperatorModel();
        data.operator.name = "Panel Operator";
        data.operator.credentials = "Operator of the audience panel";
        data.operator.address = "1 Test Street";
        data.operator.site = "127.0.0.1/panel";
        data.contacts = new ArrayList<>();
        if (withContact) {
            ContactModel contact = new ContactModel();
            contact.phoneNumber = "+10000000000";
            contact.email = "panel@127.0.0.1";
            data.contacts.add(contact);
        }
        new AppSettings(app()).saveLoginData(data);
        // The login and household code are stored Base64-encoded with NO_WRAP, and the mail body
        // is expected to show them decoded as panelist and 4242.
        new MpmPreferencesAccessor().setLoginValue(Base64.encodeToString("panelist".getBytes(), Base64.NO_WRAP));
        new AppSettings(app()).setEncodedSecret(Base64.encodeToString("4242".getBytes(), Base64.NO_WRAP));
    }

    /** Starts the main screen with the library running and taps the drawer entry with the given title. */
    private static MainActivity openFromDrawer(String title) {
        startLibrary();
        // setup runs create, start and resume, so MainActivity injects its fields and attaches its
        // presenter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Moves the clock past the library start-up time so that the delayed start-up posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MobilePeopleMeter.START_UP_MS));
        // Drawer taps happen only after the main screen has shown its first fragment.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()) != null);
        ExpandableListView menu = main.findViewById(R.id.left_drawer);
        // Each row is built with getView and matched by its title text. A title that matches no
        // row clicks nothing, and the test then fails in its later waits.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            TextView t = item.findViewById(R.id.titleTextView);
            if (t != null && title.contentEquals(t.getText())) menu.performItemClick(item, i, menu.getItemIdAtPosition(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static ClickableSpan spanAt(TextView view, String text) {
        Spanned s = (Spanned) view.getText();
        // Looks up the spans over the first character of the text's first occurrence; [0] throws
        // when none cover it, so a missing link fails the test.
        int at = s.toString().indexOf(text);
        return s.getSpans(at, at + 1, ClickableSpan.class)[0];
    }

    @Test
    public void contactsShowOperatorAndLinksAndAskMailCarriesThePanelistsData() {
        saveAccount(true);
        MainActivity main = openFromDrawer("Contacts");
        TextView info = main.findViewById(R.id.contactInfoTextView);
        // The contact text is filled in asynchronously, so the test waits until it is non-empty.
        idleUntil(() -> info.getText().length() > 0);
        // Each contact field ends in a blank line, while the site line ends in a single newline.
        assertEquals(operatorBlock() + app().getString(R.string.contact_phone) + "+10000000000\n\n"
                + app().getString(R.string.email) + "panel@127.0.0.1\n\n"
                + app().getString(R.string.project_site) + "127.0.0.1/panel\n", info.getText().toString());

        spanAt(info, "+10000000000").onClick(info);
        // getNextStartedActivity returns started intents in order, so each assertion reads the
        // intent that its own tap started.
        assertEquals("tel:+10000000000", shadowOf(app()).getNextStartedActivity().getData().toString());
        spanAt(info, "127.0.0.1/panel").onClick(info);
        assertEquals("http://127.0.0.1/panel", shadowOf(app()).getNextStartedActivity().getData().toString());

        spanAt(info, "panel@127.0.0.1").onClick(info);
        Intent linkMail = shadowOf(app()).getNextStartedActivity();
        main.findViewById(R.id.askQuestionButton).performClick();
        Intent askMail = shadowOf(app()).getNextStartedActivity();
        // Both mail paths start a chooser whose EXTRA_INTENT holds the send intent; checking both
        // shows that the link and the button build the same mail.
        for (Intent chooser : new Intent[]{linkMail, askMail}) {
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("panel@127.0.0.1", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            // The body joins the library's device ID, the decoded household code and login, and
            // the saved city.
            assertEquals("Panelist data: \nDevice ID < " + MobilePeopleMeter.getDeviceId() + " >\nHousehold code: < 4242 >\n"
                    + "Login: < panelist >\nCity < Springfield >\n------\n\n", send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void withoutAContactOnlyTheOperatorShowsAndAskDoesNothing() {
        saveAccount(false);
        MainActivity main = openFromDrawer("Contacts");
        TextView info = main.findViewById(R.id.contactInfoTextView);
        idleUntil(() -> info.getText().length() > 0);
        assertEquals(operatorBlock(), info.getText().toString());
        main.findViewById(R.id.askQuestionButton).performClick();
        // A null result means the ask button started nothing, since there is no contact to mail.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aContactWithoutAnOperatorShowsItsPhoneAndMailWithoutASite() {
        saveAccount(true);
        LoginDataModel data = new AppSettings(app()).getLoginData();
        // Only the operator is cleared, and the contacts and city are saved again unchanged.
        data.operator = null;
        new AppSettings(app()).saveLoginData(data);
        MainActivity main = openFromDrawer("Contacts");
        TextView info = main.findViewById(R.id.contactInfoTextView);
        idleUntil(() -> info.getText().length() > 0);
        // Without an operator there is neither an operator block nor a site line.
        assertEquals(app().getString(R.string.contact_phone) + "+10000000000\n\n"
                + app().getString(R.string.email) + "panel@127.0.0.1\n\n", info.getText().toString());
    }

    @Test
    public void aboutShowsDeviceIdAndName() {
        saveLogin();
        MainActivity main = openFromDrawer("About");
        idleUntil(() -> ((TextView) main.findViewById(R.id.deviceIdTextView)).getText().length() > 0);
        // The numeric device ID is compared as the string the screen shows.
        assertEquals(String.valueOf(MobilePeopleMeter.getDeviceId()), ((TextView) main.findViewById(R.id.deviceIdTextView)).getText().toString());
        assertEquals(MobilePeopleMeter.getDeviceModel(), ((TextView) main.findViewById(R.id.deviceNameTextView)).getText().toString());
    }
}
