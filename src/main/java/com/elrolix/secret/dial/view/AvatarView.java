package com.elrolix.secret.dial.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

/**
 * Round avatar showing the first character of the name, or a phone sign for unknown numbers. The
 * colour is picked from the number so the same caller always looks the same.
 */
public class AvatarView extends TextView {

    private static final int[] COLORS = {0xFF4FC3F7, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFFE57373, 0xFF7986CB};

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
    }

    public void bindAvatar(String name, String number) {
        boolean unknown = TextUtils.isEmpty(name) || name.equals(number);
        setText(unknown ? "#" : name.substring(0, 1));
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        String key = number == null ? "" : number;
        background.setColor(unknown ? getResources().getColor(R.color.dial_avatar_unknown)
                : COLORS[(key.hashCode() & 0x7fffffff) % COLORS.length]);
        setBackground(background);
    }
}
