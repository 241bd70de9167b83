/*
 * Checks by reflection that every static int field of the six resource holder classes is the id of
 * a resource whose entry name is the field's own name.
 */
package com.daltetec.lib;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens find their resources by the numbers the holder classes give; each must name its own resource. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyHolderNumberNamesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> holder : new Class<?>[] {LayoutIds.class, ViewIds.class, DrawableResources.class,
                DimenIds.class, StyleIds.class, XmlIds.class}) {
            for (Field field : holder.getFields()) {
                // getFields lists only public fields, inherited ones too; instance fields and
                // fields of other types are skipped.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                    // The holder's simple name is the failure message, so a mismatch shows which
                    // class holds the wrong number; getResourceEntryName throws if the number
                    // names no resource at all.
                    assertEquals(holder.getSimpleName(), field.getName(), res.getResourceEntryName(field.getInt(null)));
                }
            }
        }
    }
}
