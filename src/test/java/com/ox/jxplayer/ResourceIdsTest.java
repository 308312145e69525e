/*
 * Checks that each static int field in the committed R classes of the app and widget packages
 * matches the id the runtime resource table returns for the same type and name, looked up under
 * the app package. Styleable classes are skipped whole, and names the table does not know are
 * skipped too. A final check fails the test if nothing matched at all, so an empty lookup cannot
 * pass silently.
 */
package com.ox.jxplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The resource table and the committed R classes give every resource the same id. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyResourceKeepsItsCommittedId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        // Both R classes are looked up under the one app package name, so widget resources are
        // expected in the app's merged table.
        for (Class<?> r : new Class<?>[]{com.ox.jxplayer.R.class, com.ox.widget.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    // Only static int fields are ids; anything else in a type class is passed
                    // over.
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    int found = res.getIdentifier(field.getName(), type.getSimpleName(), "com.ox.jxplayer");
                    // getIdentifier returns 0 for a name it does not know, so such fields are
                    // neither compared nor counted.
                    if (found != 0) {
                        // Hex strings show a mismatch in the id's usual form, with the field's
                        // full dotted name as the message.
                        assertEquals(r.getName() + "." + type.getSimpleName() + "." + field.getName(),
                                Integer.toHexString(field.getInt(null)), Integer.toHexString(found));
                        checked++;
                    }
                }
            }
        }
        assertTrue("no committed resource was found in the table", checked > 0);
    }
}
