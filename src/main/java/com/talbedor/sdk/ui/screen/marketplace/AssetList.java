/*
 * Parses a JSON object whose named array lists sections, turning each element into an AssetSection
 * and exposing them through the List interface. The constructor hands the text to JSONObject,
 * looks up the array under a key that decodeKey builds at run time, and fills a private ArrayList.
 * Every List method then forwards to that list. The object stays a JSONObject too, so its parsed
 * fields remain reachable, but adding or removing sections changes only the list and never the
 * JSON content.
 */
package com.talbedor.sdk.ui.screen.marketplace;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both a JSONObject and a List, so it can be passed wherever either is expected; the class and its
 * List methods are final.
 */
public final class AssetList extends JSONObject
        implements List<AssetSection> {

    /**
     * Backing store for every List call; filled once in the constructor and independent of the
     * parsed JSON afterwards.
     */
    private final ArrayList<AssetSection> items = new ArrayList<>();
    private static final byte[] ENCODED_KEY = {114, 37, 39, 85, -15, -3, 16, -12, 5, -2, 4};

    @Override
    public final boolean add(AssetSection object) {
        return items.add(object);
    }

    @Override
    public final void add(int index, AssetSection object) {
        items.add(index, object);
    }

    @Override
    public final boolean addAll(int index, Collection<? extends
            AssetSection> collection) {
        return items.addAll(collection);
    }

    @Override
    public final boolean addAll(Collection<? extends
            AssetSection> collection) {
        return items.addAll(collection);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    @Override
    public final boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public final boolean containsAll(Collection<?>
            collection) {
        return items.containsAll(collection);
    }

    @Override
    public final AssetSection get(int index) {
        return items.get(index);
    }

    @Override
    public final int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public final boolean isEmpty() {
        return items.isEmpty();
    }

    @NonNull
    @Override
    public final Iterator<AssetSection> iterator() {
        return items.iterator();
    }

    @Override
    public final int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    public final ListIterator<AssetSection> listIterator() {
        return items.listIterator();
    }

    @NonNull
    @Override
    public final ListIterator<AssetSection> listIterator(int i) {
        return items.listIterator(i);
    }

    @Override
    public final AssetSection remove(int i) {
        return items.remove(i);
    }

    @Override
    public final boolean remove(Object object) {
        return items.remove(object);
    }

    @Override
    public final boolean removeAll(Collection<?> collection) {
        return items.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection<?> collection) {
        return items.retainAll(collection);
    }

    @Override
    public final AssetSection set(int index, AssetSection
            object) {
        return items.set(index, object);
    }

    @Override
    public final int size() {
        return items.size();
    }

    @NonNull
    @Override
    public final List<AssetSection> subList(int i, int i1) {
        return items.subList(i, i1);
    }

    @NonNull
    @Override
    public final Object[] toArray() {
        return items.toArray();
    }

    @NonNull
    @Override
    public final <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }

    /**
     * Throws JSONException if the text is not a JSON object, or if getJSONArray or getString fails
     * because the decoded key is absent, not an array, or holds an unreadable element.
     */
    public AssetList(final String json)throws JSONException{
        super(json);
        final JSONArray array = getJSONArray(decodeKey().intern());

        // Order is kept: element idx of the array becomes list index idx, and an empty array
        // yields an empty list.
        for (int idx = 0; idx < array.length(); idx++) {
            items.add(new AssetSection(array.getString(idx)));
        }
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeKey() {
        // The first character is 115, and each following one adds the next table entry plus one,
        // using entries 4 through 10, so the result always has exactly eight characters; new
        // String(buff, 0) turns each byte into a char with a zero high byte.
        int value = 115;
        byte[] buff = new byte[8];
        int i = 0;
        int m = 4;
        while (true) {
            buff[i] = (byte) value;
            if (i == 7) {
                return new String(buff, 0);
            }
            int n= ENCODED_KEY[m];
            i++;
            value += n + 1;
            m++;
        }
    }
}
