/*
 * Shows operator and contact details as one styled, clickable text, and lets the user email the
 * contact with device and account details filled in. displayContacts builds a
 * SpannableStringBuilder piece by piece: it bolds each label and attaches click handlers that dial
 * the phone, compose an email or open the operator site, then hides the login, household and city
 * rows. The email link and the ask-question button build the same message body and pass it to
 * createEmailIntent, which prefers a mailto: handler and falls back to a chooser. Injection runs
 * in the constructor through the app component.
 */
package com.galvadex.mpmpanel.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvadex.mpm.R;
import com.galvadex.mpmdagger.app.config.AppConfig;
import com.galvadex.mpmdagger.ui.ViewFragment;
import com.galvadex.mpmpanel.app.MpmPanelApp;
import com.galvadex.mpmpanel.models.ContactModel;
import com.galvadex.mpmpanel.models.OperatorModel;
import com.galvadex.mpmpanel.presenters.ContactsPresenter;
import com.galvadex.mpmpanel.presenters.ContactsView;
import com.galvadex.mpmpanel.presenters.PresenterModule;
import com.galvadex.mpmpanel.presenters.factory.PresenterFactoryModule;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class InfoFragment extends ViewFragment<ContactsPresenter> implements ContactsView {

    private static final int PRESENTER_LOADER_ID = InfoFragment.class.hashCode();

    AppConfig appConfig;
    EventBus eventBus;

    public InfoFragment() {

        PresenterModule presenterModule = new PresenterModule(MpmPanelApp.getComponent().getContext());
        MpmPanelApp.getAppComponent().infoFragmentInjector(presenterModule, new PresenterFactoryModule())
                .inject(this);

    }

    /**
     * Address, subject and body are each URI-encoded into the mailto: URI, so spaces and line
     * breaks in the body survive. If no activity accepts it, an ACTION_SEND intent of type
     * message/rfc822 with the same values is wrapped in a chooser titled with the app name.
     */
    private Intent createEmailIntent(String email, String subject, String body) {

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"
                + Uri.encode(email) + "?subject="
                + Uri.encode(subject) + "&body="
                + Uri.encode(body)));

        // getActivity() is dereferenced here, so this works only while the fragment is attached.
        final PackageManager pm = getActivity().getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

        if (!matches.isEmpty())
            return intent;

        intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        return Intent.createChooser(intent, getString(R.string.app_name));

    }

    @Override
    public void displayContacts(final OperatorModel operator, final ContactModel contact,
                                final String login, final String householdId,
                                final String cityName, final Long deviceId) {

        SpannableStringBuilder span = new SpannableStringBuilder();

        int start;

        if (operator != null) {

            span.append(operator.name).append("\n");
            // The span starts at 0, so the bold covers the operator name and its newline.
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            span.append(operator.credentials).append("\n");

            // start marks where the label begins, so only the label is bolded and the value
            // appended after it keeps the normal style.
            start = span.length();
            span.append(getString(R.string.address));
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(operator.address).append("\n");

        }

        if (contact != null) {

            start = span.length();
            span.append(getString(R.string.contact_phone));
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
            // the number is read from contact when the link is tapped.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + contact.phoneNumber)));
                }
            };

            start = span.length();
            span.append(contact.phoneNumber);
            span.append("\n\n");
            // The clickable range includes the two newlines after the number.
            span.setSpan(clickableSpan, start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            start = span.length();
            span.append(getString(R.string.email));
            span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan emailSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each known detail goes on its own line, and null or empty ones are skipped.
                    // With a deviceId of 42 and only login set, the body has the header, the
                    // device line, the login line and then the separator.
                    String emailMessage = getString(R.string.email_message_header) + ": \n";

                    if (deviceId != null)
                        emailMessage += getString(R.string.about_device_id) + " < " + deviceId + " >\n";

                    if (householdId != null && householdId.length() > 0)
                        emailMessage += getString(R.string.household_id_input) + ": < " + householdId + " >\n";

                    if (login != null && login.length() > 0)
                        emailMessage += getString(R.string.login_input) + ": < " + login + " >\n";

                    if (cityName != null && cityName.length() > 0)
                        emailMessage += getString(R.string.city_contacts) + " < " + cityName + " >\n";

                    emailMessage += "------\n\n";

                    startActivity(createEmailIntent(contact.email,
                            getString(R.string.email_subject) + " " + getString(R.string.app_name),
                            emailMessage));
                }
            };

            start = span.length();
            span.append(contact.email);
            span.append("\n\n");
            span.setSpan(emailSpan, start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The site line appears only when both contact and operator are given, since it is
            // built inside the contact branch.
            if (operator != null) {
                start = span.length();
                span.append(getString(R.string.project_site));
                span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ClickableSpan siteSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://" + operator.site)));
                    }
                };

                start = span.length();
                span.append(operator.site);
                span.append("\n");
                span.setSpan(siteSpan, start, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Builds the same body as the email link; the button gets this listener only when
            // contact is non-null.
            root.id(R.id.askQuestionButton).clicked(view -> {

                String emailMessage = getString(R.string.email_message_header) + ": \n";

                if (deviceId != null)
                    emailMessage += getString(R.string.about_device_id) + " < " + deviceId + " >\n";

                if (householdId != null && householdId.length() > 0)
                    emailMessage += getString(R.string.household_id_input) + ": < " + householdId + " >\n";

                if (login != null && login.length() > 0)
                    emailMessage += getString(R.string.login_input) + ": < " + login + " >\n";

                if (cityName != null && cityName.length() > 0)
                    emailMessage += getString(R.string.city_contacts) + " < " + cityName + " >\n";

                emailMessage += "------\n\n";

                startActivity(createEmailIntent(contact.email,
                        getString(R.string.email_subject) + " " + getString(R.string.app_name),
                        emailMessage));

            });

        }

        TextView textView = root.id(R.id.contactInfoTextView).getTextView();
        textView.setText(span);
        // LinkMovementMethod makes the ClickableSpans react to taps, and the transparent highlight
        // hides the selection color on a tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        // These three rows are hidden on every call, whatever was passed in.
        root.id(R.id.loginTextViewLayout).gone();
        root.id(R.id.hhIdTextViewLayout).gone();
        root.id(R.id.cityTextViewLayout).gone();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_info, container, false);

    }

    @Override
    public void onResume() {

        super.onResume();

        getActivity().setTitle(R.string.contacts);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }
}
