/*
 * Builds the list of languages a user can pick in addition to the current one, pairing each code
 * with a display name read from string resources through the given Context. getList creates
 * sixteen entries, sorts them by that localized name and then drops the entry whose code equals
 * selectedCode. The caller gets an alphabetical list without the active language. Only getList
 * fills in the fields that the getters expose.
 */
package com.garvavo.android.liman;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class TLanguage {
    private String mCode;
    private String mName;

    public String getCode(){ return mCode; }
    public String getName(){ return mName; }

    /**
     * getList reads nothing from the instance it is called on and builds new objects on every
     * call. The names come from c, so the order follows the device's localized strings. A null or
     * unknown selectedCode leaves all sixteen entries in place.
     */
    public ArrayList<TLanguage> getList(Context c, String selectedCode){
        ArrayList<TLanguage> result = new ArrayList<>();

        TLanguage lang_cz = new TLanguage();
        lang_cz.mName = c.getString(R.string.lt_lang_cz);
        lang_cz.mCode = "cs";
        result.add(lang_cz);

        TLanguage lang_dk = new TLanguage();
        lang_dk.mName = c.getString(R.string.lt_lang_dk);
        lang_dk.mCode = "da";
        result.add(lang_dk);

        TLanguage lang_nl = new TLanguage();
        lang_nl.mName = c.getString(R.string.lt_lang_nl);
        lang_nl.mCode = "nl";
        result.add(lang_nl);

        TLanguage lang_en = new TLanguage();
        lang_en.mName = c.getString(R.string.lt_lang_en);
        lang_en.mCode = "en";
        result.add(lang_en);

        TLanguage lang_de = new TLanguage();
        lang_de.mName = c.getString(R.string.lt_lang_de);
        lang_de.mCode = "de";
        result.add(lang_de);

        TLanguage lang_fi = new TLanguage();
        lang_fi.mName = c.getString(R.string.lt_lang_fi);
        lang_fi.mCode = "fi";
        result.add(lang_fi);

        TLanguage lang_fr = new TLanguage();
        lang_fr.mName = c.getString(R.string.lt_lang_fr);
        lang_fr.mCode = "fr";
        result.add(lang_fr);

        TLanguage lang_hu = new TLanguage();
        lang_hu.mName = c.getString(R.string.lt_lang_hu);
        lang_hu.mCode = "hu";
        result.add(lang_hu);

        TLanguage lang_it = new TLanguage();
        lang_it.mName = c.getString(R.string.lt_lang_it);
        lang_it.mCode = "it";
        result.add(lang_it);

        TLanguage lang_lv = new TLanguage();
        lang_lv.mName = c.getString(R.string.lt_lang_lv);
        lang_lv.mCode = "lv";
        result.add(lang_lv);

        TLanguage lang_no = new TLanguage();
        lang_no.mName = c.getString(R.string.lt_lang_no);
        // The resource suffix is no but the stored code is nb, so selectedCode must be nb to
        // exclude this entry.
        lang_no.mCode = "nb";
        result.add(lang_no);

        TLanguage lang_pl = new TLanguage();
        lang_pl.mName = c.getString(R.string.lt_lang_pl);
        lang_pl.mCode = "pl";
        result.add(lang_pl);

        TLanguage lang_pt = new TLanguage();
        lang_pt.mName = c.getString(R.string.lt_lang_pt);
        lang_pt.mCode = "pt";
        result.add(lang_pt);

        TLanguage lang_es = new TLanguage();
        lang_es.mName = c.getString(R.string.lt_lang_es);
        lang_es.mCode = "es";
        result.add(lang_es);

        TLanguage lang_sv = new TLanguage();
        lang_sv.mName = c.getString(R.string.lt_lang_sv);
        lang_sv.mCode = "sv";
        result.add(lang_sv);

        TLanguage lang_tr = new TLanguage();
        lang_tr.mName = c.getString(R.string.lt_lang_tr);
        lang_tr.mCode = "tr";
        result.add(lang_tr);

        // String.compareTo compares UTF-16 code units rather than using locale collation. Names
        // that start with an accented or lowercase letter therefore sort after those that start
        // with a plain uppercase letter.
        Collections.sort(result, (o1, o2) -> o1.getName().compareTo(o2.getName()));

        // The codes are distinct, so at most one entry is removed. The break ends the loop right
        // after remove shifts the later elements left. With selectedCode de, for example, fifteen
        // entries remain.
        for(int i=0; i<result.size(); i++){
            if(result.get(i).getCode().equals(selectedCode)){
                result.remove(i);
                break;
            }
        }

        return result;
    }
}
