/*
 * Loads one Android resource of a chosen kind. The caller passes a ResType constant and a resource
 * id, and a single switch sends that kind to the matching Resources or AnimationUtils lookup. The
 * value comes back boxed as Object, and the caller casts it to the type that lookup returns.
 */
package com.alnoria.toefl.utils.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {

    public static Object loadRes(ResType type, Context ctx, int resId) {
        Object result = null;
        // A null context or an id below 1 returns null without touching resources, since valid
        // resource ids are positive.
        if (ctx == null || resId < 1) {
            return result;
        }

        // A ResType constant without a case here leaves result null; an id that does not exist
        // makes the Resources lookups throw Resources.NotFoundException.
        switch (type) {
            case Animation: {
                result = AnimationUtils.loadAnimation(ctx, resId);
                break;
            }
            case Boolean: {
                result = ctx.getResources().getBoolean(resId);
                break;
            }
            case Color: {
                result = ctx.getResources().getColor(resId);
                break;
            }
            case ColorStateList: {
                result = ctx.getResources().getColorStateList(resId);
                break;
            }
            case Dimension: {
                // getDimension returns the scaled float; for a 10.6 px value DimensionPixelOffset
                // truncates to 10 and DimensionPixelSize rounds to 11.
                result = ctx.getResources().getDimension(resId);
                break;
            }
            case DimensionPixelOffset: {
                result = ctx.getResources().getDimensionPixelOffset(resId);
                break;
            }
            case DimensionPixelSize: {
                result = ctx.getResources().getDimensionPixelSize(resId);
                break;
            }
            case Drawable: {
                //noinspection deprecation
                result = ctx.getResources().getDrawable(resId);
                break;
            }
            case Integer: {
                result = ctx.getResources().getInteger(resId);
                break;
            }
            case IntArray: {
                result = ctx.getResources().getIntArray(resId);
                break;
            }
            case Movie: {
                result = ctx.getResources().getMovie(resId);
                break;
            }
            case String: {
                result = ctx.getResources().getString(resId);
                break;
            }
            case StringArray: {
                result = ctx.getResources().getStringArray(resId);
                break;
            }
            case Text: {
                result = ctx.getResources().getText(resId);
                break;
            }
            case TextArray: {
                result = ctx.getResources().getTextArray(resId);
                break;
            }
            // getXml hands back an XmlResourceParser that the caller should close when done
            // reading.
            case Xml: {
                result = ctx.getResources().getXml(resId);
                break;
            }
        }

        return result;
    }
}
