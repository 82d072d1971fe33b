/*
 * Backs a list of received SMS messages, where each row shows a one-letter icon, a display name,
 * the message text and its time, and tapping a row opens the same content in a bottom sheet.
 * getView calls getName once per row to get the icon letter and display name, then hands that same
 * pair to bottomPopup from the click listener, so the row and the sheet show the same name. The
 * icon tint comes from StaticContent.randomColor, called separately for the row and for the sheet.
 * Opening a sheet first asks the presenter view to show an ad.
 */
package com.calviria.receivesms.view.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calviria.receivesms.R;
import com.calviria.receivesms.model.CountryNumberMessage;
import com.calviria.receivesms.presenter.MessageActivityPresenter;
import com.calviria.receivesms.utility.StaticContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PhoneNumberMessageAdapter extends BaseAdapter {
    /**
     * activity supplies the layout inflater, the dialog context and the context passed to
     * randomColor.
     */
    private Activity activity;
    /**
     * After the constructor this is a fixed-size list backed by the constructor's array, in that
     * array's order.
     */
    private List<CountryNumberMessage> messageList = new ArrayList<>();
    /**
     * Used only to call showAd when a bottom sheet opens.
     */
    private MessageActivityPresenter.IView iView;

    public PhoneNumberMessageAdapter(Activity activity, CountryNumberMessage[] messages, MessageActivityPresenter.IView iView) {
        this.iView = iView;
        this.activity = activity;
        // Arrays.asList wraps the array without copying, so writes to array elements show up in
        // later rows and getCount equals the array length; a null array throws.
        this.messageList = Arrays.asList(messages);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CountryNumberMessage message = messageList.get(i);
        // details is {icon letter, display name}, taken from a known name in the text when one is
        // found and otherwise from the sender, as getName describes.
        String[] details = getName(message.getMessage(), message.getFrom());
        view = activity.getLayoutInflater().inflate(R.layout.layout_sms_box, null);
        TextView icon = view.findViewById(R.id.user_icon);
        // The icon is a TextView holding a single character, not an image.
        icon.setText(details[0]);
        TextView userName = view.findViewById(R.id.user_name);
        userName.setText(details[1]);
        TextView userMessage = view.findViewById(R.id.user_message);
        userMessage.setText(message.getMessage());
        TextView time = view.findViewById(R.id.user_time);
        time.setText(message.getTime());
        // An empty state array matches every state, so this one-entry ColorStateList paints the
        // icon background in a single color whatever state the view is in.
        view.findViewById(R.id.user_icon).setBackgroundTintList(new ColorStateList(new int[][]{
                new int[0],
        }, new int[]{
                StaticContent.randomColor(activity)
        }));
        // The listener reuses this row's message and details, so the sheet does not run getName
        // again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // message and details are effectively final locals, which lets the
                // anonymous listener capture them.
                bottomPopup(message, details);
            }
        });
        return view;
    }

    /**
     * Opens a bottom sheet showing the tapped message. The content view is set before show so the
     * dialog displays the inflated layout, and filling the fields after show still takes effect
     * because they are the same view objects now on screen. details must hold at least two
     * entries, which getName always returns.
     */
    private void bottomPopup(CountryNumberMessage message, String[] details) {
        // showAd runs on every tap, before the sheet is created.
        iView.showAd();
        // SheetDialog sets the sheet's theme, and the layout is inflated without a parent because
        // setContentView places it in the dialog's own container.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.SheetDialog);
        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.layout_bottom_popup, null);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();
        // The popup layout uses the same view ids as the row layout, so the same four fields are
        // filled the same way as in getView.
        TextView icon = bottomSheetView.findViewById(R.id.user_icon);
        icon.setText(details[0]);
        TextView userName = bottomSheetView.findViewById(R.id.user_name);
        userName.setText(details[1]);
        TextView userMessage = bottomSheetView.findViewById(R.id.user_message);
        userMessage.setText(message.getMessage());
        TextView time = bottomSheetView.findViewById(R.id.user_time);
        time.setText(message.getTime());
        // This is a separate randomColor call from the row's tint, so the sheet's icon colour need
        // not match the row's.
        bottomSheetView.findViewById(R.id.user_icon).setBackgroundTintList(new ColorStateList(new int[][]{
                new int[0],
        }, new int[]{
                StaticContent.randomColor(activity)
        }));
    }

    // Picks the first known service name found in the message text, else falls back to the sender.
    public String[] getName(String message, String from) {
        // Entries are matched as whole words of the lowercased message, so "line" does not match
        // "deadline", in array order, and the first hit wins; a repeated entry can only match at
        // its first position. " vk " is matched without its surrounding spaces.
        String[] names = {
                "apple",
                "youtube",
                "google",
                "blogger",
                "microsoft",
                "adobe",
                "mozilla",
                "linkedin",
                "wordpress",
                "steem",
                "wikipedia",
                "blogspot",
                "cloudflare",
                "youtu",
                "vimeo",
                "github",
                "bbc",
                "amazon",
                "europa",
                "creativecommons",
                "medium",
                "dailymotion",
                "line",
                "istockphoto",
                "imdb",
                "yahoo",
                "forbes",
                "dropbox",
                "gstatic",
                "globo",
                "live",
                "whatsapp",
                "hugedomains",
                "feedburner",
                "paypal",
                "cnn",
                "reuters",
                "myspace",
                "slideshare",
                "wikimedia",
                "networkadvertising",
                "mail",
                "nytimes",
                "washingtonpost",
                "google",
                "amazon",
                "theguardian",
                "ebay",
                "files",
                "cpanel",
                "techcrunch",
                "samsung",
                "apache",
                "mediafire",
                "jimdofree",
                "terra",
                "wikia",
                "wix",
                "gnu",
                "youronlinechoices",
                "buydomains",
                "archive",
                "rakuten",
                "huffingtonpost",
                "goo",
                "dailymail",
                "independent",
                "gravatar",
                "draft",
                "change",
                "bloomberg",
                "abril",
                "aol",
                "thesun",
                "amazon",
                "twitter",
                "engadget",
                "facebook",
                "fandom",
                "hatena",
                "plesk",
                "privacyshield",
                "nypost",
                "wsj",
                "ted",
                "telegraph",
                "pinterest",
                "oracle",
                "aliexpress",
                "gov",
                "bing",
                "soundcloud",
                "wired",
                "elpais",
                "bit",
                "steampowered",
                "tinyurl",
                "harvard",
                "android",
                "foxnews",
                "scribd",
                "usatoday",
                "amazon",
                "opera",
                "cnet",
                "issuu",
                "aboutads",
                "lefigaro",
                "nasa",
                "telegram",
                "vox",
                "alibaba",
                "ucoz",
                "mega",
                "usnews",
                "naver",
                "businessinsider",
                "google",
                "4shared",
                "welt",
                "themeforest",
                "shopify",
                "disney",
                "eventbrite",
                "wikihow",
                "stanford",
                "rambler",
                "netflix",
                "doubleclick",
                "gmail",
                "twitch",
                "storage",
                "thetimes",
                "utexas",
                "php",
                "academia",
                "loc",
                "mit",
                "disqus",
                "espn",
                "news",
                "sciencemag",
                "sciencedirect",
                "dan",
                "pbs",
                "lemonde",
                "channel4",
                "bitly",
                "surveymonkey",
                "namecheap",
                "asus",
                "trustpilot",
                "biglobe",
                "wikipedia",
                "imageshack",
                "hollywoodreporter",
                "mirror",
                "yale",
                "sports",
                "sfgate",
                "abc",
                "indiatimes",
                "iubenda",
                "nginx",
                "smh",
                "cbc",
                "digg",
                "spotify",
                "huffpost",
                "ign",
                "walmart",
                "target",
                "abcnews",
                "xbox",
                "dell",
                "icann",
                "bandcamp",
                "sedo",
                "marriott",
                "express",
                "unesco",
                "depositfiles",
                "sciencedaily",
                "e-recht24",
                "berkeley",
                "weebly",
                "washington",
                "stackoverflow",
                "bp1",
                "bund",
                "theatlantic",
                "sky",
                "psychologytoday",
                "worldbank",
                "goodreads",
                "cisco",
                "xinhuanet",
                "akamaihd",
                "000webhost",
                "ovh",
                "webmd",
                "amazon",
                "whitehouse",
                "photobucket",
                "naver",
                "nationalgeographic",
                "ietf",
                "secureserver",
                "vice",
                "spiegel",
                "search",
                "amazon",
                "yelp",
                "lycos",
                "fastcompany",
                "ikea",
                "cambridge",
                "sapo",
                "allaboutcookies",
                "buzzfeed",
                "britannica",
                "bp3",
                "yahoo",
                "detik",
                "gen",
                "viglink",
                "npr",
                "cbsnews",
                "metro",
                "kickstarter",
                "rapidshare",
                "columbia",
                "cornell",
                "gofundme",
                "cpanel",
                "windowsphone",
                "twilio",
                "google",
                "guardian",
                "rtve",
                "bp2",
                "ytimg",
                "abc",
                "gooyaabitemplates",
                "nydailynews",
                "shutterstock",
                "finance",
                "urbandictionary",
                "bloglovin",
                "nature",
                "goo",
                "nginx",
                "cnbc",
                "elmundo",
                "umich",
                "chicagotribune",
                "princeton",
                "godaddy",
                "instagram",
                "nvidia",
                "rottentomatoes",
                "bp0",
                "mashable",
                "sendspace",
                "ggpht",
                "list-manage",
                "pixabay",
                "playstation",
                "mysql",
                "skyrock",
                "ovh",
                "tripadvisor",
                "theverge",
                "weibo",
                "nokia",
                "addthis",
                "over-blog",
                "yadi",
                "instructables",
                "gizmodo",
                "venturebeat",
                "yandex",
                "parallels",
                "latimes",
                "office",
                "quora",
                "netvibes",
                "addtoany",
                "who",
                "economist",
                "ovh",
                "newsweek",
                "box",
                "zendesk",
                "cdc",
                "so-net",
                "ibm",
                "blackberry",
                "narod",
                "oup",
                "symantec",
                "flickr",
                "tmz",
                "cmu",
                "ehow",
                "fda",
                "pcmag",
                "amzn",
                "example",
                "pixnet",
                "fool",
                "uiuc",
                "mercurynews",
                "livejournal",
                "fortune",
                "nba",
                "ssl-images-amazon",
                "sina",
                "daum",
                "eonline",
                "ask",
                "boston",
                "merriam-webster",
                "dreamstime",
                "debian",
                "upenn",
                "clickbank",
                "inc",
                "teamviewer",
                "geocities",
                "disney",
                "photos1",
                "ftc",
                "state",
                "archives",
                "last",
                "politico",
                "fedoraproject",
                "biblegateway",
                "repubblica",
                "mlb",
                "standard",
                "nicovideo",
                "mail",
                "variety",
                "evernote",
                "soratemplates",
                "foursquare",
                "siemens",
                "people",
                "prestashop",
                "stores",
                "iso",
                "nifty",
                "vchecks",
                "arxiv",
                "billboard",
                "oreilly",
                "giphy",
                "asahi",
                "skype",
                "vkontakte",
                "businesswire",
                "cbslocal",
                "autodesk",
                "corriere",
                "groups",
                "ustream",
                "nbcnews",
                "apachefriends",
                "intel",
                "sakura",
                "dictionary",
                "imgur",
                "uspto",
                "espn",
                " vk ",
                "interia",
                "thefreedictionary",
                "uci",
                "etsy",
                "ebay",
                "answers",
                "answers",
                "tabelog",
                "gutenberg",
                "usgs",
                "zdnet",
                "xing",
                "marketwatch",
                "thedailybeast",
                "seattletimes",
                "amazon",
                "seesaa",
                "offset",
                "newyorker",
                "viagens",
                "wiktionary",
                "wiley",
                "adweek",
                "dribbble",
                "steamcommunity",
                "fifa",
                "about",
                "csmonitor",
                "greenpeace",
                "ndtv",
                "behance",
                "chron",
                "indiegogo",
                "house",
                "plos",
                "uber",
                "cocolog-nifty",
                "newscientist",
                "entrepreneur",
                "e-monsite",
        };

        // Example: "Your Google code is 1234" becomes {"G", "Google"}. A message with no hit and
        // sender "Bank" gives {"B", "Bank"}. message must be non-null. from must be non-null and
        // non-empty once no entry matches, or substring(0, 1) throws. The message is lowercased
        // once, with the default locale.
        String lowerMessage = message.toLowerCase();
        // The first entry that passes both checks ends the scan, so list order sets priority
        // rather than position in the text. For example, "google sent a youtube link" gives {"Y",
        // "Youtube"}, because youtube comes before google in the list.
        for (String temp : names) {
            // The plain search runs first, so a pattern is built only for the few entries present.
            String word = temp.trim();
            // Pattern.quote makes entries such as "e-recht24" or "list-manage" match literally. \b
            // needs a non-word character or the edge of the text on each side, so "mail" matches
            // "mail:" but not "gmail"; that text fails the "mail" entry and then matches the later
            // "gmail" entry.
            if (lowerMessage.contains(word)
                    && Pattern.compile("\\b" + Pattern.quote(word) + "\\b").matcher(lowerMessage).find()) {
                // The result uses the list's spelling, not the message's. For example, "LinkedIn
                // code 55" lowercases to contain "linkedin" and yields {"L", "Linkedin"}. Both
                // toUpperCase calls use the default locale.
                return new String[]{temp.substring(0, 1).toUpperCase(), capitalize(temp)};
            }
        }
        // The sender text is kept as given and only its first character is uppercased for the
        // icon, so "alerts" gives {"A", "alerts"}.
        return new String[]{from.substring(0, 1).toUpperCase(), from};
    }

    /**
     * Raises only the first character with the default locale and leaves the rest unchanged, so
     * "paypal" becomes "Paypal" and "PayPal" stays "PayPal".
     */
    public static String capitalize(String str) {
        // Null and empty input come back as they are, which keeps substring(0, 1) from throwing on
        // an empty string.
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }
}
