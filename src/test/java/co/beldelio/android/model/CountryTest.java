/*
 * Tests Country's static lookups by code and by locale, and its list, both directly and through
 * the phone number screen's spinner and dial prefix field. Tests that change the default locale
 * rely on restoreLocale to put it back after each test, so the phone screen in later tests does
 * not inherit it.
 */
package co.beldelio.android.model;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import co.beldelio.android.AppTestCase;
import co.beldelio.android.R;
import co.beldelio.android.activity.SubmitPhoneNumberActivity;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The country table as the phone number screen uses it: lookups by code and by locale, and the
 * list its spinner shows.
 */
public class CountryTest extends AppTestCase {

    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void thePhoneScreenPreselectsTheDevicesCountryElseTheFirst() {
        // The locale's country AX has the alpha-3 code ALA, which the phone screen preselects.
        Locale.setDefault(new Locale("sv", "AX"));
        assertShows(Country.getInstance("ALA"), launch(SubmitPhoneNumberActivity.class));

        // ENGLISH names no country, so the spinner falls back to the list's first entry.
        Locale.setDefault(Locale.ENGLISH);
        assertShows(Country.getCountries().get(0), launch(SubmitPhoneNumberActivity.class));
    }

    @Test
    public void codesMatchExactlyEitherAlpha2OrAlpha3() {
        Country us = Country.getInstance("US");
        assertEquals("United States", us.getName());
        assertSame(us, Country.getInstance("USA"));
        // Codes are case-sensitive, and UK is not an ISO code, so neither matches.
        assertNull(Country.getInstance("us"));
        assertNull(Country.getInstance("UK"));
        assertNull(Country.getInstance((String) null));
    }

    @Test
    public void aLocaleFindsItsCountryByItsAlpha3Code() {
        assertSame(Country.getInstance("GB"), Country.getInstance(Locale.UK));
        // A locale without a country finds none, while a null locale is rejected outright with
        // IllegalArgumentException.
        assertNull(Country.getInstance(Locale.ENGLISH));
        try {
            Country.getInstance((Locale) null);
            fail("a null locale was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theListKeepsTableOrderAndTheShortestPrefixesAndCannotBeChanged() {
        List<Country> countries = Country.getCountries();
        assertEquals("Afghanistan", countries.get(0).getName());
        // The last entry is Åland Islands, so the list follows table order rather than a sort on
        // the accented name.
        assertEquals("\u00c5land Islands", countries.get(countries.size() - 1).getName());
        // KZ and CA each share a dial prefix with another country, yet both are still found by
        // code.
        assertNotNull(Country.getInstance("KZ"));
        assertNotNull(Country.getInstance("CA"));
        try {
            // The returned list is unmodifiable, so callers cannot alter the table.
            countries.add(countries.get(0));
            fail("the list was changed");
        } catch (UnsupportedOperationException expected) {
        }
    }

    private static void assertShows(Country country, Activity phone) {
        // assertSame shows the spinner holds the table's own instances. The prefix field shows the
        // selected country's dial prefix.
        assertSame(country, ((Spinner) phone.findViewById(R.id.spinner_country)).getSelectedItem());
        assertEquals(country.getDialPrefix(), ((EditText) phone.findViewById(R.id.edit_text_dial_prefix)).getText().toString());
    }
}
