/*
 * Checks that no two public fields of DrawableResources hold the same int.
 */
package app.res;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class DrawableResourcesTest {

    @Test
    public void idsAreDistinct() throws IllegalAccessException {
        Field[] fields = DrawableResources.class.getFields();
        Set<Integer> ids = new HashSet<>();
        // getInt(null) needs static fields; a duplicate value shrinks the set below the field
        // count.
        for (Field field : fields) ids.add(field.getInt(null));
        assertEquals(fields.length, ids.size());
    }
}
