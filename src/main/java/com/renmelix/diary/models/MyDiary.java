/*
 * One diary entry as plain data. MyDiaryHelper writes its fields to JSON with Gson and reads them
 * back, and the editor changes them through the setters. Equality goes by date alone, so two
 * entries made on the same day are equal, and any lookup that must tell them apart has to compare
 * references.
 */
package com.renmelix.diary.models;

import com.renmelix.diary.UIApplication;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Date;

/**
 * One diary entry. Two entries are equal when their dates are equal, so a date-only entry finds
 * the entries of that day with contains/indexOf.
 */
public class MyDiary {

    private Date date;
    private String title;
    private String text;
    /**
     * Name of an emoticon drawable, e.g. "emoticon_1".
     */
    private String emoticon;
    /**
     * "1".."10", picks the drawable "text_bg_" + number.
     */
    private String textBackgroundNumber;
    /**
     * File name under assets/font.
     */
    private String fontName;
    /**
     * Hex colour without '#', e.g. "FF000000".
     */
    private String fontColor;
    private ArrayList<String> images;

    /**
     * A new entry is dated at local midnight of today, because LocalDate carries no time, so two
     * entries made the same day get equal dates. Gson also uses this no-argument constructor when
     * reading, so a field missing from stored JSON keeps the default set here.
     */
    public MyDiary() {
        date = new LocalDate().toDate();
        title = "";
        text = "";
        emoticon = "emoticon_1";
        textBackgroundNumber = "1";
        fontName = UIApplication.defaultFont;
        fontColor = "FF000000";
        images = new ArrayList<>();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEmoticon() {
        return emoticon;
    }

    public void setEmoticon(String emoticon) {
        this.emoticon = emoticon;
    }

    public String getTextBackgroundNumber() {
        return textBackgroundNumber;
    }

    public void setTextBackgroundNumber(String textBackgroundNumber) {
        this.textBackgroundNumber = textBackgroundNumber;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * This is the live list, not a copy: MyDiaryHelper.checkPhotos removes missing paths from it
     * in place.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    public void putImage(String path) {
        images.add(path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MyDiary)) return false;
        MyDiary other = (MyDiary) o;
        // Two null dates count as equal, and hashCode gives 0 for null so that it stays consistent
        // with this.
        return date == null ? other.date == null : date.equals(other.date);
    }

    @Override
    public int hashCode() {
        return date == null ? 0 : date.hashCode();
    }
}
