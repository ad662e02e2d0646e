/*
 * Checks that a Position comes back from a Parcel intact. The constructor's offset and the pid and
 * index fields are written, the parcel is rewound, and CREATOR reads the same three values back.
 */
package com.qihoo360.position;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionTest {

    @Test
    public void parcelsRoundTrip() {
        Position position = new Position(12);
        position.pid = 345;
        position.index = 6;
        Parcel parcel = Parcel.obtain();
        position.writeToParcel(parcel, 0);
        // Reading starts where writing ended unless the position is reset to 0.
        parcel.setDataPosition(0);
        Position read = Position.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(12, read.offset);
        assertEquals(345, read.pid);
        assertEquals(6, read.index);
    }
}
