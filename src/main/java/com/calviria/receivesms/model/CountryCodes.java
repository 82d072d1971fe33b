/*
 * Maps a free-text search (a country name, a dialling code or a two-letter country code) to a flag
 * image file name, using an in-memory table of CountryInfo entries. The constructor fills the
 * table once through init. flagName then sorts the lowercased, trimmed input into one of three
 * kinds and scans the table in insertion order. It returns the first hit as that entry's
 * lowercased country code plus ".png". Because the scan stops at the first match, the order of
 * entries in init decides the answer whenever several entries share a phone code or a name prefix,
 * and "unknown.png" comes back when nothing matches.
 */
package com.calviria.receivesms.model;

import java.util.ArrayList;
import java.util.List;

public class CountryCodes {
    /**
     * Table built by init; it is public and mutable, so callers that add, remove or reorder
     * entries change what flagName returns. Entries are not unique: "1", "7" and "44" each appear
     * as a phone code more than once, and "RU" and "US" each appear twice as a country code.
     */
    public List<CountryInfo> list;
    /**
     * Builds the whole table eagerly, so flagName works right after construction; each instance
     * owns its own list.
     */
    public CountryCodes(){
        init();
    }

    /**
     * Returns the flag file name (lowercase country code + ".png") for a country name,
     * phone code or two-letter country code.
     * @param search country name prefix, phone code or country code
     * @return flag file name, or "unknown.png" when nothing matches
     */
    public String flagName(String search){
        // Lowercasing here, together with lowercasing the table values at compare time, makes
        // every comparison case-insensitive, and trimming treats " +44 " like "+44". A null search
        // throws NullPointerException at this point.
        search=search.toLowerCase().trim();

        // Handled before classification because "usa" would otherwise take the name-prefix branch,
        // where no name in the table starts with "usa", and end at "unknown.png".
        if(search.equals("usa")){
            return "".concat("us").concat(".png");
        }

        // 1 means name-prefix search, 2 phone-code search and 3 two-letter country-code search;
        // the default 1 covers any input that is neither all digits nor two characters long, such
        // as "ger" or "united".
        int type=1;
        // matches() needs the whole string to match, so this accepts a run of digits with an
        // optional leading "+", which is dropped. For example, "44" and "+44" are type 2.
        if(search.matches("^\\+?[0-9]*")){
            // Phone codes are stored without a plus sign, so it is stripped before comparing. An
            // empty or blank search also passes the pattern, because the digit run may be empty,
            // and is then compared against the phone codes.
            type=2;
            search=search.replace("+","");
        } else if (search.length()==2) {
            type=3;
        }

        // Linear scan in list order where the first matching entry wins: "+1" becomes "1" and hits
        // Canada before Puerto Rico or the United States, giving "ca.png", and "7" hits Kazakhstan
        // before Russia, giving "kz.png".
        for(CountryInfo countryInfo:list){
            if(type==1){
                // A partial name is enough: "united" reaches United Arab Emirates first and
                // returns "ae.png", and "swe" returns "se.png".
                if(countryInfo.getCountryName().toLowerCase().startsWith(search))
                    return "".concat(countryInfo.getCountryCode().toLowerCase()).concat(".png");
            }else if(type==2){
                // Exact match on the whole code, so "44" hits England (listed first) and returns
                // "uk.png", while "4" matches nothing and falls through to "unknown.png".
                if(countryInfo.getPhoneCode().toLowerCase().equals(search))
                return "".concat(countryInfo.getCountryCode().toLowerCase()).concat(".png");
            }else if(type==3){
                // Only two-character searches reach this branch, so longer stored codes such as
                // "scotland" and "WALES" are found only by name prefix; "wales" returns
                // "wales.png".
                if(countryInfo.getCountryCode().toLowerCase().equals(search))
                    return "".concat(countryInfo.getCountryCode().toLowerCase()).concat(".png");
            }
        }
        // Returned when the scan finds nothing, such as for a misspelled name or an unlisted
        // dialling code, so any non-null search yields a file name.
        return "unknown.png";
    }

    /**
     * Each row is a name, a phone code without the plus and a country code. Most country codes are
     * two uppercase letters, which are lowercased only when compared or turned into a file name.
     * Row order settles ties in flagName.
     */
    private void init(){
        // A fresh list on each call, so calling init again discards anything added from outside.
        list=new ArrayList<>();
list.add(new CountryInfo("Abkhazia","995","AB"));
list.add(new CountryInfo("Anguilla","1264","AI"));
list.add(new CountryInfo("Afghanistan","93","AF"));
list.add(new CountryInfo("Albania","355","AL"));
list.add(new CountryInfo("Algeria","213","DZ"));
list.add(new CountryInfo("Andorra","376","AD"));
list.add(new CountryInfo("Angola","244","AO"));
list.add(new CountryInfo("Antarctica","672","AQ"));
list.add(new CountryInfo("Argentina","54","AR"));
list.add(new CountryInfo("Armenia","374","AM"));
list.add(new CountryInfo("Aruba","297","AW"));
list.add(new CountryInfo("Australia","61","AU"));
list.add(new CountryInfo("Austria","43","AT"));
list.add(new CountryInfo("Azerbaijan","994","AZ"));
list.add(new CountryInfo("Bahrain","973","BH"));
list.add(new CountryInfo("Bahamas","1242","BS"));
list.add(new CountryInfo("Bangladesh","880","BD"));
list.add(new CountryInfo("Belarus","375","BY"));
list.add(new CountryInfo("Belgium","32","BE"));
list.add(new CountryInfo("Belize","501","BZ"));
list.add(new CountryInfo("Benin","229","BJ"));
list.add(new CountryInfo("Bhutan","975","BT"));
list.add(new CountryInfo("Bolivia","591","BO"));
list.add(new CountryInfo("Bosnia And Herzegovina","387","BA"));
list.add(new CountryInfo("Botswana","267","BW"));
list.add(new CountryInfo("Brazil","55","BR"));
list.add(new CountryInfo("Brunei","673","BN"));
list.add(new CountryInfo("Bulgaria","359","BG"));
list.add(new CountryInfo("Burkina Faso","226","BF"));
list.add(new CountryInfo("Myanmar","95","MM"));
list.add(new CountryInfo("Burundi","257","BI"));
list.add(new CountryInfo("Cambodia","855","KH"));
list.add(new CountryInfo("Cameroon","237","CM"));
list.add(new CountryInfo("Canada","1","CA"));
list.add(new CountryInfo("Cape Verde","238","CV"));
list.add(new CountryInfo("Central African Republic","236","CF"));
list.add(new CountryInfo("Chad","235","TD"));
list.add(new CountryInfo("Chile","56","CL"));
list.add(new CountryInfo("China","86","CN"));
list.add(new CountryInfo("Christmas Island","61","CX"));
list.add(new CountryInfo("Cocos Island","61","CC"));
list.add(new CountryInfo("Colombia","57","CO"));
list.add(new CountryInfo("Comoros","269","KM"));
list.add(new CountryInfo("Congo","242","CG"));
list.add(new CountryInfo("Cook Islands","682","CK"));
list.add(new CountryInfo("Costa Rica","506","CR"));
list.add(new CountryInfo("Croatia","385","HR"));
list.add(new CountryInfo("Cuba","53","CU"));
list.add(new CountryInfo("Cyprus","357","CY"));
list.add(new CountryInfo("Czech Republic","420","CZ"));
list.add(new CountryInfo("Denmark","45","DK"));
list.add(new CountryInfo("Dominica","767","DM"));
list.add(new CountryInfo("Dominican Republic","809","DO"));
list.add(new CountryInfo("Djibouti","253","DJ"));
list.add(new CountryInfo("Timor-leste","670","TL"));
list.add(new CountryInfo("Ecuador","593","EC"));
list.add(new CountryInfo("Egypt","20","EG"));
list.add(new CountryInfo("Salvador","503","SV"));
list.add(new CountryInfo("Equatorial Guinea","240","GQ"));
list.add(new CountryInfo("Eritrea","291","ER"));
list.add(new CountryInfo("Estonia","372","EE"));
list.add(new CountryInfo("Ethiopia","251","ET"));
list.add(new CountryInfo("Falkland Islands","500","FK"));
list.add(new CountryInfo("Faroe Islands","298","FO"));
list.add(new CountryInfo("Fiji","679","FJ"));
list.add(new CountryInfo("Finland","358","FI"));
list.add(new CountryInfo("France","33","FR"));
// England carries "UK", so "uk" or "44" gives "uk.png"; United Kingdom further down keeps "GB" and
// is reached by "gb" or a prefix such as "united k".
list.add(new CountryInfo("England","44","UK"));
list.add(new CountryInfo("European Union","00","EU"));
list.add(new CountryInfo("French Polynesia","689","PF"));
list.add(new CountryInfo("Gabon","241","GA"));
list.add(new CountryInfo("Gambia","220","GM"));
// Shares "995" with Abkhazia, which comes earlier, so a phone-code search for "995" returns
// "ab.png"; a name search such as "geo" still reaches this row.
list.add(new CountryInfo("Georgia","995","GE"));
list.add(new CountryInfo("Germany","49","DE"));
list.add(new CountryInfo("Ghana","233","GH"));
list.add(new CountryInfo("Gibraltar","350","GI"));
list.add(new CountryInfo("Greece","30","GR"));
list.add(new CountryInfo("Greenland","299","GL"));
list.add(new CountryInfo("Guatemala","502","GT"));
list.add(new CountryInfo("Guinea","224","GN"));
list.add(new CountryInfo("Guinea-bissau","245","GW"));
list.add(new CountryInfo("Guyana","592","GY"));
list.add(new CountryInfo("Grenada","1473","GD"));
list.add(new CountryInfo("Haiti","509","HT"));
list.add(new CountryInfo("Honduras","504","HN"));
list.add(new CountryInfo("Hong Kong","852","HK"));
list.add(new CountryInfo("Hungary","36","HU"));
list.add(new CountryInfo("India","91","IN"));
list.add(new CountryInfo("Indonesia","62","ID"));
list.add(new CountryInfo("Iran","98","IR"));
list.add(new CountryInfo("Iraq","964","IQ"));
list.add(new CountryInfo("Ireland","353","IE"));
list.add(new CountryInfo("Iceland","354","IS"));
list.add(new CountryInfo("Isle Of Man","44","IM"));
list.add(new CountryInfo("Israel","972","IL"));
list.add(new CountryInfo("Italy","39","IT"));
list.add(new CountryInfo("Ivory Coast","225","CI"));
list.add(new CountryInfo("Jamaica","1876","JM"));
list.add(new CountryInfo("Japan","81","JP"));
list.add(new CountryInfo("Jordan","962","JO"));
list.add(new CountryInfo("Kazakhstan","7","KZ"));
list.add(new CountryInfo("Kenya","254","KE"));
list.add(new CountryInfo("Kiribati","686","KI"));
list.add(new CountryInfo("Kuwait","965","KW"));
list.add(new CountryInfo("Kyrgyzstan","996","KG"));
list.add(new CountryInfo("Laos","856","LA"));
list.add(new CountryInfo("Latvia","371","LV"));
list.add(new CountryInfo("Lebanon","961","LB"));
list.add(new CountryInfo("Lesotho","266","LS"));
list.add(new CountryInfo("Liberia","231","LR"));
list.add(new CountryInfo("Libya","218","LY"));
list.add(new CountryInfo("Liechtenstein","423","LI"));
list.add(new CountryInfo("Lithuania","370","LT"));
list.add(new CountryInfo("Luxembourg","352","LU"));
list.add(new CountryInfo("Macao","853","MO"));
list.add(new CountryInfo("Republic Of Macedonia","389","MK"));
list.add(new CountryInfo("Madagascar","261","MG"));
list.add(new CountryInfo("Malawi","265","MW"));
list.add(new CountryInfo("Malaysia","60","MY"));
list.add(new CountryInfo("Maldives","960","MV"));
list.add(new CountryInfo("Mali","223","ML"));
list.add(new CountryInfo("Malta","356","MT"));
list.add(new CountryInfo("Marshall Islands","692","MH"));
list.add(new CountryInfo("Mauritania","222","MR"));
list.add(new CountryInfo("Mauritius","230","MU"));
list.add(new CountryInfo("Mayotte","262","YT"));
list.add(new CountryInfo("Mexico","52","MX"));
list.add(new CountryInfo("Micronesia","691","FM"));
list.add(new CountryInfo("Moldova","373","MD"));
list.add(new CountryInfo("Monaco","377","MC"));
list.add(new CountryInfo("Mongolia","976","MN"));
list.add(new CountryInfo("Montenegro","382","ME"));
list.add(new CountryInfo("Morocco","212","MA"));
list.add(new CountryInfo("Mozambique","258","MZ"));
list.add(new CountryInfo("Namibia","264","NA"));
list.add(new CountryInfo("Nauru","674","NR"));
list.add(new CountryInfo("Nepal","977","NP"));
list.add(new CountryInfo("Netherlands","31","NL"));
list.add(new CountryInfo("New Caledonia","687","NC"));
list.add(new CountryInfo("New Zealand","64","NZ"));
list.add(new CountryInfo("Nicaragua","505","NI"));
list.add(new CountryInfo("Niger","227","NE"));
list.add(new CountryInfo("Nigeria","234","NG"));
list.add(new CountryInfo("Niue","683","NU"));
list.add(new CountryInfo("North Korea","850","KP"));
list.add(new CountryInfo("Norway","47","NO"));
list.add(new CountryInfo("Oman","968","OM"));
list.add(new CountryInfo("Pakistan","92","PK"));
list.add(new CountryInfo("Palau","680","PW"));
list.add(new CountryInfo("Panama","507","PA"));
list.add(new CountryInfo("Papua New Guinea","675","PG"));
list.add(new CountryInfo("Paraguay","595","PY"));
list.add(new CountryInfo("Peru","51","PE"));
list.add(new CountryInfo("Philippines","63","PH"));
list.add(new CountryInfo("Pitcairn","870","PN"));
list.add(new CountryInfo("Poland","48","PL"));
list.add(new CountryInfo("Portugal","351","PT"));
list.add(new CountryInfo("Palestine","970","PS"));
list.add(new CountryInfo("Puerto Rico","1","PR"));
list.add(new CountryInfo("Qatar","974","QA"));
list.add(new CountryInfo("Romania","40","RO"));
list.add(new CountryInfo("Russia","7","RU"));
list.add(new CountryInfo("Russian Federation","7","RU"));
list.add(new CountryInfo("Rwanda","250","RW"));
list.add(new CountryInfo("Saint Barthélemy","590","BL"));
list.add(new CountryInfo("Samoa","685","WS"));
list.add(new CountryInfo("San Marino","378","SM"));
list.add(new CountryInfo("Sao Tome And Principe","239","ST"));
list.add(new CountryInfo("Saudi Arabia","966","SA"));
list.add(new CountryInfo("Senegal","221","SN"));
list.add(new CountryInfo("Serbia","381","RS"));
list.add(new CountryInfo("Seychelles","248","SC"));
list.add(new CountryInfo("Sierra Leone","232","SL"));
list.add(new CountryInfo("Singapore","65","SG"));
list.add(new CountryInfo("Slovakia","421","SK"));
list.add(new CountryInfo("Slovenia","386","SI"));
list.add(new CountryInfo("Solomon Islands","677","SB"));
list.add(new CountryInfo("Somalia","252","SO"));
list.add(new CountryInfo("South Africa","27","ZA"));
list.add(new CountryInfo("South Korea","82","KR"));
list.add(new CountryInfo("Spain","34","ES"));
list.add(new CountryInfo("Sri Lanka","94","LK"));
list.add(new CountryInfo("Saint Helena","290","SH"));
list.add(new CountryInfo("Saint Pierre And Miquelon","508","PM"));
list.add(new CountryInfo("Sudan","249","SD"));
list.add(new CountryInfo("Suriname","597","SR"));
list.add(new CountryInfo("Swaziland","268","SZ"));
list.add(new CountryInfo("Sweden","46","SE"));
// The stored code is a whole word, so a match here yields "scotland.png"; a "44" search never gets
// this far because England comes first.
list.add(new CountryInfo("Scotland","44","scotland"));
list.add(new CountryInfo("Switzerland","41","CH"));
list.add(new CountryInfo("Syrian Arab Republic","963","SY"));
list.add(new CountryInfo("Trinidad and Tobago","868","TT"));
list.add(new CountryInfo("Taiwan","886","TW"));
list.add(new CountryInfo("Tajikistan","992","TJ"));
list.add(new CountryInfo("Tanzania","255","TZ"));
list.add(new CountryInfo("Thailand","66","TH"));
list.add(new CountryInfo("Togo","228","TG"));
list.add(new CountryInfo("Tokelau","690","TK"));
list.add(new CountryInfo("Tonga","676","TO"));
list.add(new CountryInfo("Tunisia","216","TN"));
list.add(new CountryInfo("Turkey","90","TR"));
list.add(new CountryInfo("Turkmenistan","993","TM"));
list.add(new CountryInfo("Tuvalu","688","TV"));
list.add(new CountryInfo("United Arab Emirates","971","AE"));
list.add(new CountryInfo("Uganda","256","UG"));
list.add(new CountryInfo("United Kingdom","44","GB"));
list.add(new CountryInfo("Ukraine","380","UA"));
list.add(new CountryInfo("Uruguay","598","UY"));
list.add(new CountryInfo("United Nations","","UN"));
list.add(new CountryInfo("United States","1","US"));
list.add(new CountryInfo("United States OF America","1","US"));
list.add(new CountryInfo("Uzbekistan","998","UZ"));
list.add(new CountryInfo("wales","","WALES"));
list.add(new CountryInfo("Vanuatu","678","VU"));
list.add(new CountryInfo("Vatican City","39","VA"));
list.add(new CountryInfo("Venezuela","58","VE"));
list.add(new CountryInfo("Vietnam","84","VN"));
list.add(new CountryInfo("Wallis","681","WF"));
list.add(new CountryInfo("Yemen","967","YE"));
list.add(new CountryInfo("Zambia","260","ZM"));
list.add(new CountryInfo("St Vincent And The Grenadines","1784","VC"));
list.add(new CountryInfo("Zimbabwe","263","ZW"));
    }

}
