/*
 * Builds, once at class load, a fixed catalogue of countries and offers lookups over it. Each
 * country holds a display name, a two-letter code, a three-letter code and a dialing prefix. A
 * static initializer fills a local list, filters it, and copies the entries that pass into the
 * shared static list, which every later call reads. Lookups scan that list in insertion order and
 * return the first entry whose two- or three-letter code matches exactly; a locale lookup funnels
 * into the same scan through the locale's three-letter country code. Instances are created only
 * inside the class, and equality compares all four fields while hashing uses only the three-letter
 * code.
 */
package co.beldelio.android.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * ISO 3166-1 countries.
 * Note that alpha-3 codes are all uppercase, as per ISO 3166-1 alpha-3
 */
public class Country {

    /**
     * Shared catalogue read by both lookups and by getCountries. It starts empty and is filled
     * only by the static initializer below, in the same order the entries are added there. It is
     * public and not final, so code elsewhere can add to it or replace it, and getInstance and
     * getCountries will then see the changed contents.
     */
    public static List<Country> COUNTRIES = new ArrayList<>();

    static {
        // Every entry goes into this local list first; only the valid ones end up in the public field
        List<Country> COUNTRIES = new ArrayList<>();
        // Entries are added in order of English name, and that order is what getCountries exposes
        // and what the first-match lookup scans. The single entry appended at the very end stays
        // last after filtering, so it is not in name order.
        COUNTRIES.add(new Country("Afghanistan"                        , "AF", "AFG", "+93"));
        COUNTRIES.add(new Country("Albania"                            , "AL", "ALB", "+355"));
        COUNTRIES.add(new Country("Algeria"                            , "DZ", "DZA", "+213"));
        // Prefixes are stored as display text, not bare digits: a space can follow the leading
        // calling code, as here, so code that dials or compares prefixes has to normalise them
        // first.
        COUNTRIES.add(new Country("American Samoa"                     , "AS", "ASM", "+1 684"));
        COUNTRIES.add(new Country("Andorra"                            , "AD", "AND", "+376"));
        COUNTRIES.add(new Country("Angola"                             , "AO", "AGO", "+244"));
        COUNTRIES.add(new Country("Anguilla"                           , "AI", "AIA", "+1 264"));
        COUNTRIES.add(new Country("Antarctica"                         , "AQ", "ATA", "+672"));
        COUNTRIES.add(new Country("Antigua and Barbuda"                , "AG", "ATG", "+1 268"));
        COUNTRIES.add(new Country("Argentina"                          , "AR", "ARG", "+54"));
        COUNTRIES.add(new Country("Armenia"                            , "AM", "ARM", "+374"));
        COUNTRIES.add(new Country("Aruba"                              , "AW", "ABW", "+297"));
        COUNTRIES.add(new Country("Australia"                          , "AU", "AUS", "+61"));
        COUNTRIES.add(new Country("Austria"                            , "AT", "AUT", "+43"));
        COUNTRIES.add(new Country("Azerbaijan"                         , "AZ", "AZE", "+994"));
        COUNTRIES.add(new Country("Bahamas"                            , "BS", "BHS", "+1 242"));
        COUNTRIES.add(new Country("Bahrain"                            , "BH", "BHR", "+973"));
        COUNTRIES.add(new Country("Bangladesh"                         , "BD", "BGD", "+880"));
        COUNTRIES.add(new Country("Barbados"                           , "BB", "BRB", "+1 246"));
        COUNTRIES.add(new Country("Belarus"                            , "BY", "BLR", "+375"));
        COUNTRIES.add(new Country("Belgium"                            , "BE", "BEL", "+32"));
        COUNTRIES.add(new Country("Belize"                             , "BZ", "BLZ", "+501"));
        COUNTRIES.add(new Country("Benin"                              , "BJ", "BEN", "+229"));
        COUNTRIES.add(new Country("Bermuda"                            , "BM", "BMU", "+1 441"));
        COUNTRIES.add(new Country("Bhutan"                             , "BT", "BTN", "+975"));
        COUNTRIES.add(new Country("Bolivia, Plurinational State of"    , "BO", "BOL", "+591"));
        COUNTRIES.add(new Country("Bonaire, Sint Eustatius and Saba"   , "BQ", "BES", "+599"));
        COUNTRIES.add(new Country("Bosnia and Herzegovina"             , "BA", "BIH", "+387"));
        COUNTRIES.add(new Country("Botswana"                           , "BW", "BWA", "+267"));
        COUNTRIES.add(new Country("Bouvet Island"                      , "BV", "BVT", "+47"));
        COUNTRIES.add(new Country("Brazil"                             , "BR", "BRA", "+55"));
        COUNTRIES.add(new Country("British Indian Ocean Territory"     , "IO", "IOT", "+246"));
        COUNTRIES.add(new Country("Brunei Darussalam"                  , "BN", "BRN", "+673"));
        COUNTRIES.add(new Country("Bulgaria"                           , "BG", "BGR", "+359"));
        COUNTRIES.add(new Country("Burkina Faso"                       , "BF", "BFA", "+226"));
        COUNTRIES.add(new Country("Burundi"                            , "BI", "BDI", "+257"));
        COUNTRIES.add(new Country("Cambodia"                           , "KH", "KHM", "+855"));
        COUNTRIES.add(new Country("Cameroon"                           , "CM", "CMR", "+237"));
        // Prefixes are not unique: "+1" is stored for this entry and for two others further down,
        // so a prefix alone cannot be turned back into one country with this list.
        COUNTRIES.add(new Country("Canada"                             , "CA", "CAN", "+1"));
        COUNTRIES.add(new Country("Cape Verde"                         , "CV", "CPV", "+238"));
        // Unlike most multi-part prefixes in this table, this one uses a hyphen rather than a
        // space as the separator, so a split on spaces alone would leave it as one piece.
        COUNTRIES.add(new Country("Cayman Islands"                     , "KY", "CYM", "+1-345"));
        COUNTRIES.add(new Country("Central African Republic"           , "CF", "CAF", "+236"));
        COUNTRIES.add(new Country("Chad"                               , "TD", "TCD", "+235"));
        COUNTRIES.add(new Country("Chile"                              , "CL", "CHL", "+56"));
        COUNTRIES.add(new Country("China"                              , "CN", "CHN", "+86"));
        COUNTRIES.add(new Country("Christmas Island"                   , "CX", "CXR", "+61"));
        COUNTRIES.add(new Country("Cocos (Keeling) Islands"            , "CC", "CCK", "+61"));
        COUNTRIES.add(new Country("Colombia"                           , "CO", "COL", "+57"));
        COUNTRIES.add(new Country("Comoros"                            , "KM", "COM", "+269"));
        COUNTRIES.add(new Country("Congo"                              , "CG", "COG", "+242"));
        COUNTRIES.add(new Country("Congo, the Democratic Republic of the", "CD", "COD", "+243"));
        COUNTRIES.add(new Country("Cook Islands"                       , "CK", "COK", "+682"));
        COUNTRIES.add(new Country("Costa Rica"                         , "CR", "CRI", "+506"));
        COUNTRIES.add(new Country("Croatia"                            , "HR", "HRV", "+385"));
        COUNTRIES.add(new Country("Cuba"                               , "CU", "CUB", "+53"));
        COUNTRIES.add(new Country("Cura\u00e7ao"                        , "CW", "CUW", "+599"));
        COUNTRIES.add(new Country("Cyprus"                             , "CY", "CYP", "+357"));
        COUNTRIES.add(new Country("Czech Republic"                     , "CZ", "CZE", "+420"));
        COUNTRIES.add(new Country("C\u00f4te d'Ivoire"                  , "CI", "CIV", "+225"));
        COUNTRIES.add(new Country("Denmark"                            , "DK", "DNK", "+45"));
        COUNTRIES.add(new Country("Djibouti"                           , "DJ", "DJI", "+253"));
        COUNTRIES.add(new Country("Dominica"                           , "DM", "DMA", "+1 767"));
        COUNTRIES.add(new Country("Dominican Republic"                 , "DO", "DOM", "+1 809"));
        COUNTRIES.add(new Country("Ecuador"                            , "EC", "ECU", "+593"));
        COUNTRIES.add(new Country("Egypt"                              , "EG", "EGY", "+20"));
        COUNTRIES.add(new Country("El Salvador"                        , "SV", "SLV", "+503"));
        COUNTRIES.add(new Country("Equatorial Guinea"                  , "GQ", "GNQ", "+240"));
        COUNTRIES.add(new Country("Eritrea"                            , "ER", "ERI", "+291"));
        COUNTRIES.add(new Country("Estonia"                            , "EE", "EST", "+372"));
        COUNTRIES.add(new Country("Ethiopia"                           , "ET", "ETH", "+251"));
        COUNTRIES.add(new Country("Falkland Islands (Malvinas)"        , "FK", "FLK", "+500"));
        COUNTRIES.add(new Country("Faroe Islands"                      , "FO", "FRO", "+298"));
        COUNTRIES.add(new Country("Fiji"                               , "FJ", "FJI", "+679"));
        COUNTRIES.add(new Country("Finland"                            , "FI", "FIN", "+358"));
        COUNTRIES.add(new Country("France"                             , "FR", "FRA", "+33"));
        COUNTRIES.add(new Country("French Guiana"                      , "GF", "GUF", "+594"));
        COUNTRIES.add(new Country("French Polynesia"                   , "PF", "PYF", "+689"));
        COUNTRIES.add(new Country("French Southern Territories"        , "TF", "ATF", "+262"));
        COUNTRIES.add(new Country("Gabon"                              , "GA", "GAB", "+241"));
        COUNTRIES.add(new Country("Gambia"                             , "GM", "GMB", "+220"));
        COUNTRIES.add(new Country("Georgia"                            , "GE", "GEO", "+995"));
        COUNTRIES.add(new Country("Germany"                            , "DE", "DEU", "+49"));
        COUNTRIES.add(new Country("Ghana"                              , "GH", "GHA", "+233"));
        COUNTRIES.add(new Country("Gibraltar"                          , "GI", "GIB", "+350"));
        COUNTRIES.add(new Country("Greece"                             , "GR", "GRC", "+30"));
        COUNTRIES.add(new Country("Greenland"                          , "GL", "GRL", "+299"));
        COUNTRIES.add(new Country("Grenada"                            , "GD", "GRD", "+1 473"));
        COUNTRIES.add(new Country("Guadeloupe"                         , "GP", "GLP", "+590"));
        COUNTRIES.add(new Country("Guam"                               , "GU", "GUM", "+1-671"));
        COUNTRIES.add(new Country("Guatemala"                          , "GT", "GTM", "+502"));
        // The same "+44" prefix appears on four entries in all, another reason the prefix field
        // cannot serve as a lookup key.
        COUNTRIES.add(new Country("Guernsey"                           , "GG", "GGY", "+44"));
        COUNTRIES.add(new Country("Guinea"                             , "GN", "GIN", "+224"));
        COUNTRIES.add(new Country("Guinea-Bissau"                      , "GW", "GNB", "+245"));
        COUNTRIES.add(new Country("Guyana"                             , "GY", "GUY", "+592"));
        COUNTRIES.add(new Country("Haiti"                              , "HT", "HTI", "+509"));
        COUNTRIES.add(new Country("Heard Island and McDonald Mcdonald Islands", "HM", "HMD", "+672"));
        COUNTRIES.add(new Country("Holy See (Vatican City State)"      , "VA", "VAT", "+39 06"));
        COUNTRIES.add(new Country("Honduras"                           , "HN", "HND", "+504"));
        COUNTRIES.add(new Country("Hong Kong"                          , "HK", "HKG", "+852"));
        COUNTRIES.add(new Country("Hungary"                            , "HU", "HUN", "+36"));
        COUNTRIES.add(new Country("Iceland"                            , "IS", "ISL", "+354"));
        COUNTRIES.add(new Country("India"                              , "IN", "IND", "+91"));
        COUNTRIES.add(new Country("Indonesia"                          , "ID", "IDN", "+62"));
        COUNTRIES.add(new Country("Iran, Islamic Republic of"          , "IR", "IRN", "+98"));
        COUNTRIES.add(new Country("Iraq"                               , "IQ", "IRQ", "+964"));
        COUNTRIES.add(new Country("Ireland"                            , "IE", "IRL", "+353"));
        COUNTRIES.add(new Country("Isle of Man"                        , "IM", "IMN", "+44"));
        COUNTRIES.add(new Country("Israel"                             , "IL", "ISR", "+972"));
        COUNTRIES.add(new Country("Italy"                              , "IT", "ITA", "+39"));
        COUNTRIES.add(new Country("Jamaica"                            , "JM", "JAM", "+1 876"));
        COUNTRIES.add(new Country("Japan"                              , "JP", "JPN", "+81"));
        COUNTRIES.add(new Country("Jersey"                             , "JE", "JEY", "+44"));
        COUNTRIES.add(new Country("Jordan"                             , "JO", "JOR", "+962"));
        // "+7" is shared with one more entry further down, so two countries again carry one
        // identical prefix.
        COUNTRIES.add(new Country("Kazakhstan"                         , "KZ", "KAZ", "+7"));
        COUNTRIES.add(new Country("Kenya"                              , "KE", "KEN", "+254"));
        COUNTRIES.add(new Country("Kiribati"                           , "KI", "KIR", "+686"));
        COUNTRIES.add(new Country("Korea, Democratic People's Republic of", "KP", "PRK", "+850"));
        COUNTRIES.add(new Country("Korea, Republic of"                 , "KR", "KOR", "+82"));
        COUNTRIES.add(new Country("Kuwait"                             , "KW", "KWT", "+965"));
        COUNTRIES.add(new Country("Kyrgyzstan"                         , "KG", "KGZ", "+996"));
        COUNTRIES.add(new Country("Lao People's Democratic Republic"   , "LA", "LAO", "+856"));
        COUNTRIES.add(new Country("Latvia"                             , "LV", "LVA", "+371"));
        COUNTRIES.add(new Country("Lebanon"                            , "LB", "LBN", "+961"));
        COUNTRIES.add(new Country("Lesotho"                            , "LS", "LSO", "+266"));
        COUNTRIES.add(new Country("Liberia"                            , "LR", "LBR", "+231"));
        COUNTRIES.add(new Country("Libya"                              , "LY", "LBY", "+218"));
        COUNTRIES.add(new Country("Liechtenstein"                      , "LI", "LIE", "+423"));
        COUNTRIES.add(new Country("Lithuania"                          , "LT", "LTU", "+370"));
        COUNTRIES.add(new Country("Luxembourg"                         , "LU", "LUX", "+352"));
        COUNTRIES.add(new Country("Macao"                              , "MO", "MAC", "+853"));
        COUNTRIES.add(new Country("Macedonia, the Former Yugoslav Republic of", "MK", "MKD", "+389"));
        COUNTRIES.add(new Country("Madagascar"                         , "MG", "MDG", "+261"));
        COUNTRIES.add(new Country("Malawi"                             , "MW", "MWI", "+265"));
        COUNTRIES.add(new Country("Malaysia"                           , "MY", "MYS", "+60"));
        COUNTRIES.add(new Country("Maldives"                           , "MV", "MDV", "+960"));
        COUNTRIES.add(new Country("Mali"                               , "ML", "MLI", "+223"));
        COUNTRIES.add(new Country("Malta"                              , "MT", "MLT", "+356"));
        COUNTRIES.add(new Country("Marshall Islands"                   , "MH", "MHL", "+692"));
        COUNTRIES.add(new Country("Martinique"                         , "MQ", "MTQ", "+596"));
        COUNTRIES.add(new Country("Mauritania"                         , "MR", "MRT", "+222"));
        COUNTRIES.add(new Country("Mauritius"                          , "MU", "MUS", "+230"));
        COUNTRIES.add(new Country("Mayotte"                            , "YT", "MYT", "+262"));
        COUNTRIES.add(new Country("Mexico"                             , "MX", "MEX", "+52"));
        COUNTRIES.add(new Country("Micronesia, Federated States of"    , "FM", "FSM", "+691"));
        COUNTRIES.add(new Country("Moldova, Republic of"               , "MD", "MDA", "+373"));
        COUNTRIES.add(new Country("Monaco"                             , "MC", "MCO", "+377"));
        COUNTRIES.add(new Country("Mongolia"                           , "MN", "MNG", "+976"));
        COUNTRIES.add(new Country("Montenegro"                         , "ME", "MNE", "+382"));
        COUNTRIES.add(new Country("Montserrat"                         , "MS", "MSR", "+1 664"));
        COUNTRIES.add(new Country("Morocco"                            , "MA", "MAR", "+212"));
        COUNTRIES.add(new Country("Mozambique"                         , "MZ", "MOZ", "+258"));
        COUNTRIES.add(new Country("Myanmar"                            , "MM", "MMR", "+95"));
        COUNTRIES.add(new Country("Namibia"                            , "NA", "NAM", "+264"));
        COUNTRIES.add(new Country("Nauru"                              , "NR", "NRU", "+674"));
        COUNTRIES.add(new Country("Nepal"                              , "NP", "NPL", "+977"));
        COUNTRIES.add(new Country("Netherlands"                        , "NL", "NLD", "+31"));
        COUNTRIES.add(new Country("New Caledonia"                      , "NC", "NCL", "+687"));
        COUNTRIES.add(new Country("New Zealand"                        , "NZ", "NZL", "+64"));
        COUNTRIES.add(new Country("Nicaragua"                          , "NI", "NIC", "+505"));
        COUNTRIES.add(new Country("Niger"                              , "NE", "NER", "+227"));
        COUNTRIES.add(new Country("Nigeria"                            , "NG", "NGA", "+234"));
        COUNTRIES.add(new Country("Niue"                               , "NU", "NIU", "+683"));
        COUNTRIES.add(new Country("Norfolk Island"                     , "NF", "NFK", "+672"));
        COUNTRIES.add(new Country("Northern Mariana Islands"           , "MP", "MNP", "+1 670"));
        COUNTRIES.add(new Country("Norway"                             , "NO", "NOR", "+47"));
        COUNTRIES.add(new Country("Oman"                               , "OM", "OMN", "+968"));
        COUNTRIES.add(new Country("Pakistan"                           , "PK", "PAK", "+92"));
        COUNTRIES.add(new Country("Palau"                              , "PW", "PLW", "+680"));
        COUNTRIES.add(new Country("Palestine, State of"                , "PS", "PSE", "+970"));
        COUNTRIES.add(new Country("Panama"                             , "PA", "PAN", "+507"));
        COUNTRIES.add(new Country("Papua New Guinea"                   , "PG", "PNG", "+675"));
        COUNTRIES.add(new Country("Paraguay"                           , "PY", "PRY", "+595"));
        COUNTRIES.add(new Country("Peru"                               , "PE", "PER", "+51"));
        COUNTRIES.add(new Country("Philippines"                        , "PH", "PHL", "+63"));
        COUNTRIES.add(new Country("Pitcairn"                           , "PN", "PCN", "+870"));
        COUNTRIES.add(new Country("Poland"                             , "PL", "POL", "+48"));
        COUNTRIES.add(new Country("Portugal"                           , "PT", "PRT", "+351"));
        COUNTRIES.add(new Country("Puerto Rico"                        , "PR", "PRI", "+1"));
        COUNTRIES.add(new Country("Qatar"                              , "QA", "QAT", "+974"));
        COUNTRIES.add(new Country("Romania"                            , "RO", "ROU", "+40"));
        COUNTRIES.add(new Country("Russian Federation"                 , "RU", "RUS", "+7"));
        COUNTRIES.add(new Country("Rwanda"                             , "RW", "RWA", "+250"));
        COUNTRIES.add(new Country("R\u00e9union"                        , "RE", "REU", "+262"));
        COUNTRIES.add(new Country("Saint Barth\u00e9lemy"               , "BL", "BLM", "+590"));
        COUNTRIES.add(new Country("Saint Helena, Ascension and Tristan da Cunha", "SH", "SHN", "+290"));
        COUNTRIES.add(new Country("Saint Kitts and Nevis"              , "KN", "KNA", "+1 869"));
        COUNTRIES.add(new Country("Saint Lucia"                        , "LC", "LCA", "+1 758"));
        COUNTRIES.add(new Country("Saint Martin (French part)"         , "MF", "MAF", "+590"));
        COUNTRIES.add(new Country("Saint Pierre and Miquelon"          , "PM", "SPM", "+508"));
        COUNTRIES.add(new Country("Saint Vincent and the Grenadines"   , "VC", "VCT", "+1 784"));
        COUNTRIES.add(new Country("Samoa"                              , "WS", "WSM", "+685"));
        COUNTRIES.add(new Country("San Marino"                         , "SM", "SMR", "+378"));
        COUNTRIES.add(new Country("Sao Tome and Principe"              , "ST", "STP", "+239"));
        COUNTRIES.add(new Country("Saudi Arabia"                       , "SA", "SAU", "+966"));
        COUNTRIES.add(new Country("Senegal"                            , "SN", "SEN", "+221"));
        COUNTRIES.add(new Country("Serbia"                             , "RS", "SRB", "+381"));
        COUNTRIES.add(new Country("Seychelles"                         , "SC", "SYC", "+248"));
        COUNTRIES.add(new Country("Sierra Leone"                       , "SL", "SLE", "+232"));
        COUNTRIES.add(new Country("Singapore"                          , "SG", "SGP", "+65"));
        COUNTRIES.add(new Country("Sint Maarten (Dutch part)"          , "SX", "SXM", "+1 721"));
        COUNTRIES.add(new Country("Slovakia"                           , "SK", "SVK", "+421"));
        COUNTRIES.add(new Country("Slovenia"                           , "SI", "SVN", "+386"));
        COUNTRIES.add(new Country("Solomon Islands"                    , "SB", "SLB", "+677"));
        COUNTRIES.add(new Country("Somalia"                            , "SO", "SOM", "+252"));
        COUNTRIES.add(new Country("South Africa"                       , "ZA", "ZAF", "+27"));
        COUNTRIES.add(new Country("South Georgia and the South Sandwich Islands", "GS", "SGS", "+500"));
        COUNTRIES.add(new Country("South Sudan"                        , "SS", "SSD", "+211"));
        COUNTRIES.add(new Country("Spain"                              , "ES", "ESP", "+34"));
        COUNTRIES.add(new Country("Sri Lanka"                          , "LK", "LKA", "+94"));
        COUNTRIES.add(new Country("Sudan"                              , "SD", "SDN", "+249"));
        COUNTRIES.add(new Country("Suriname"                           , "SR", "SUR", "+597"));
        COUNTRIES.add(new Country("Svalbard and Jan Mayen"             , "SJ", "SJM", "+47"));
        COUNTRIES.add(new Country("Swaziland"                          , "SZ", "SWZ", "+268"));
        COUNTRIES.add(new Country("Sweden"                             , "SE", "SWE", "+46"));
        COUNTRIES.add(new Country("Switzerland"                        , "CH", "CHE", "+41"));
        COUNTRIES.add(new Country("Syrian Arab Republic"               , "SY", "SYR", "+963"));
        COUNTRIES.add(new Country("Taiwan, Province of China"          , "TW", "TWN", "+886"));
        COUNTRIES.add(new Country("Tajikistan"                         , "TJ", "TJK", "+992"));
        COUNTRIES.add(new Country("Tanzania, United Republic of"       , "TZ", "TZA", "+255"));
        COUNTRIES.add(new Country("Thailand"                           , "TH", "THA", "+66"));
        COUNTRIES.add(new Country("Timor-Leste"                        , "TL", "TLS", "+670"));
        COUNTRIES.add(new Country("Togo"                               , "TG", "TGO", "+228"));
        COUNTRIES.add(new Country("Tokelau"                            , "TK", "TKL", "+690"));
        COUNTRIES.add(new Country("Tonga"                              , "TO", "TON", "+676"));
        COUNTRIES.add(new Country("Trinidad and Tobago"                , "TT", "TTO", "+1 868"));
        COUNTRIES.add(new Country("Tunisia"                            , "TN", "TUN", "+216"));
        COUNTRIES.add(new Country("Turkey"                             , "TR", "TUR", "+90"));
        COUNTRIES.add(new Country("Turkmenistan"                       , "TM", "TKM", "+993"));
        COUNTRIES.add(new Country("Turks and Caicos Islands"           , "TC", "TCA", "+1 649"));
        COUNTRIES.add(new Country("Tuvalu"                             , "TV", "TUV", "+688"));
        COUNTRIES.add(new Country("Uganda"                             , "UG", "UGA", "+256"));
        COUNTRIES.add(new Country("Ukraine"                            , "UA", "UKR", "+380"));
        COUNTRIES.add(new Country("United Arab Emirates"               , "AE", "ARE", "+971"));
        COUNTRIES.add(new Country("United Kingdom"                     , "GB", "GBR", "+44"));
        COUNTRIES.add(new Country("United States"                      , "US", "USA", "+1"));
        COUNTRIES.add(new Country("Uruguay"                            , "UY", "URY", "+598"));
        COUNTRIES.add(new Country("Uzbekistan"                         , "UZ", "UZB", "+998"));
        COUNTRIES.add(new Country("Vanuatu"                            , "VU", "VUT", "+678"));
        COUNTRIES.add(new Country("Venezuela, Bolivarian Republic of"  , "VE", "VEN", "+58"));
        COUNTRIES.add(new Country("Viet Nam"                           , "VN", "VNM", "+84"));
        COUNTRIES.add(new Country("Virgin Islands, British"            , "VG", "VGB", "+1 284"));
        COUNTRIES.add(new Country("Virgin Islands, U.S."               , "VI", "VIR", "+1 340"));
        COUNTRIES.add(new Country("Wallis and Futuna"                  , "WF", "WLF", "+681"));
        COUNTRIES.add(new Country("Western Sahara"                     , "EH", "ESH", "+212"));
        COUNTRIES.add(new Country("Yemen"                              , "YE", "YEM", "+967"));
        COUNTRIES.add(new Country("Zambia"                             , "ZM", "ZMB", "+260"));
        COUNTRIES.add(new Country("Zimbabwe"                           , "ZW", "ZWE", "+263"));
        // The last entry added. Because the filter below keeps insertion order, it also ends up as
        // the last element of the public list and of getCountries, after the entries whose names
        // start with Z.
        COUNTRIES.add(new Country("\u00c5land Islands"                  , "AX", "ALA", "+358"));

        // Remove all the 'not real' countries and the ones without any prefix
        for (Country c : COUNTRIES) {
            // An entry survives only if its trimmed two-letter code has exactly two characters,
            // its trimmed three-letter code exactly three, and its trimmed prefix at least one;
            // for example ("Albania", "AL", "ALB", "+355") passes all three checks. Only the
            // checks trim: the stored strings are kept as given, so a padded code such as " AL"
            // would pass here yet never match an exact lookup. A null field would throw here and
            // fail class initialisation.
            if (c.code2.trim().length() == 2    && c.code3.trim().length() == 3
                    && c.dialPrefix.trim().length() > 0) {
                // Country.COUNTRIES names the static field, while the bare name COUNTRIES in this
                // block means the local list that shadows it; the qualifier is what makes entries
                // reach the shared catalogue. Entries that fail the checks exist only in the local
                // list and are dropped when the initializer ends.
                Country.COUNTRIES.add(c);
            }
        }
    }

    /**
     * Linear scan, so cost grows with the catalogue size. Matching uses String.equals, so it is
     * exact and case-sensitive: "US" and "USA" both find the United States entry, while "us" or "
     * US" return null. A null code matches nothing, because equals returns false for a null
     * argument, and the method returns null rather than throwing.
     */
    public static Country getInstance(String code) {
        for (Country country: COUNTRIES) {
            // Both code lengths are tried in the same pass, and the first entry in list order that
            // matches either one wins. If two entries ever shared a code, the later one could
            // never be returned.
            if (country.code2.equals(code) || country.code3.equals(code)) {
                return country;
            }
        }
        // Null is the only signal for an unknown code, so callers have to check for it before
        // using the result.
        return null;
    }

    /**
     * Maps a locale to its country through the three-letter code, which lines up with the
     * uppercase alpha-3 values kept here. For example, Locale.US yields "USA" and thus the United
     * States entry, and Locale.GERMANY yields "DEU" and thus Germany.
     */
    public static Country getInstance(Locale locale) {
        // A null locale is rejected with an exception instead of being passed on, whereas a null
        // code given to the string overload simply gives null.
        if (locale == null) {
            throw new IllegalArgumentException("Please provide a non null locale");
        }
        // Locale.getISO3Country throws MissingResourceException when the locale's country has no
        // three-letter code, and that exception is not caught here, so it reaches the caller. A
        // locale with no country part finds no match and yields null, as does a valid locale whose
        // country is not in the catalogue.
        return getInstance(locale.getISO3Country());
    }

    /**
     * Returns a read-only view, not a copy: adding or removing through it throws
     * UnsupportedOperationException, yet changes made directly to the public field still show
     * through. If the field is reassigned, earlier views keep pointing at the old list while new
     * calls wrap the new one.
     */
    public static List<Country> getCountries() {
        return Collections.unmodifiableList(COUNTRIES);
    }

    /**
     * Display name; it is also what toString returns and the first field compared by equals.
     */
    private final String name;
    /**
     * Two-letter code, one of the two keys the string lookup accepts.
     */
    private final String code2;
    /**
     * Three-letter code, matched by both lookups and the only input to hashCode.
     */
    private final String code3;
    /**
     * Calling prefix as text with a leading plus sign and sometimes a space or hyphen inside;
     * nothing in this class parses it.
     */
    private final String dialPrefix;

    /**
     * Private, so the static initializer is the only place instances come from. It stores the
     * arguments as given, without trimming or checking them, and leaves validation to the filter
     * in the initializer.
     */
    private Country(String name, String code2, String code3, String dialPrefix) {
        this.name = name;
        this.code2 = code2;
        this.code3 = code3;
        this.dialPrefix = dialPrefix;
    }

    public String getCodeAlpha2() {
        return code2;
    }

    public String getCodeAlpha3() {
        return code3;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored text unchanged, e.g. "+1 684" with its space, so callers that need digits
     * only must strip separators themselves.
     */
    public String getDialPrefix() {
        return dialPrefix;
    }

    @Override
    public String toString() {
        // Returning the bare name means that wherever a Country is turned into a string, such as
        // by concatenation or String.valueOf, the result reads e.g. "Germany" rather than showing
        // the codes.
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (o instanceof  Country) {
            Country c = (Country) o;
            // All four fields must match. The fields are dereferenced directly, so this relies on
            // each being non-null, which holds for every entry built in this class.
            if (  name.equals(c.name) && code2.equals(c.code2)
                    && code3.equals(c.code3) && dialPrefix.equals(c.dialPrefix)) {
                return true;
            }
        }
        // Reached for any argument that is not a Country, and for a Country that differs in any
        // one of the four fields.
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing only the three-letter code stays consistent with equals, because equal objects
        // always have equal three-letter codes. Two instances that differ only in name or prefix
        // land in the same bucket and are told apart by equals.
        return code3.hashCode();
    }
}
