/*
 * Holds one person read from the people table, together with the photo count and merged children
 * that getPeople fills in. Records are ordered by photo count, then by collage origin, and two
 * records are equal when their ids match.
 */
package com.elrolix.secret.vault.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.FeatureCodec;
import com.elrolix.secret.facedetect.image.FaceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceRecord implements Serializable, Comparable {
    public long id;
    public String name;
    public int age;
    public FaceEngine.Gender gender;
    public String faceInfo;
    public String facePath;
    public boolean hidden;
    public boolean fromCollages;
    public int photoCount;
    public List<FaceRecord> children = new ArrayList<>();

    public String getDisplayName(Context context) {
        return TextUtils.isEmpty(name) ? context.getString(R.string.unnamed) : name;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        return compareWith((FaceRecord) another);
    }

    /**
     * Returns the head's decoded feature first, then one per child in list order, so a person
     * merged from three rows yields three features.
     */
    public List<byte[]> getFeatures() {
        List<byte[]> list = new ArrayList<>();
        byte[] feature = FeatureCodec.decode(faceInfo);
        list.add(feature);
        for (FaceRecord child : children) {
            feature = FeatureCodec.decode(child.faceInfo);
            list.add(feature);
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        FaceRecord target = (FaceRecord) o;
        return id == target.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, consistent with equals
        // on id.
        return (int) (id ^ (id >>> 32));
    }

    public int compareWith(@NonNull FaceRecord another) {
        if (photoCount == another.photoCount) {
            return sortWeight() - another.sortWeight();
        } else {
            return photoCount - another.photoCount;
        }
    }

    public void addChild(FaceRecord record) {
        children.add(record);
    }

    /**
     * Non-collage people weigh 1 and collage people 0, so in ascending order collage people come
     * first on equal photo counts.
     */
    private int sortWeight() {
        return !fromCollages ? 1 : 0;
    }
}
