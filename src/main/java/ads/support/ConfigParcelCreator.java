/*
 * Rebuilds a ChannelPartitioner from a Parcel by reading field headers up to the end position
 * returned by validateObjectHeader and dispatching on each field id. Fields that never appear keep
 * their defaults of null, 0 or false.
 */
package ads.support;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ConfigParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int firstNumber = 0;
        int secondNumber = 0;
        String str = null;

        boolean firstFlag = false;
        boolean secondFlag = false;

        // Unknown ids are skipped rather than rejected. A repeated id overwrites the earlier
        // value, so the last occurrence wins.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                case 2:
                    str = ParcelReader.createString(parcel, header);
                    break;
                case 3:
                    firstNumber = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    secondNumber = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    firstFlag = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    secondFlag = ParcelReader.readBoolean(parcel, header);
                    break;
            }
        }
        // Runs after the loop to check the final read position against end before the object is
        // built.
        ParcelReader.ensureAtEnd(parcel, end);
        // The argument order follows the field ids 2, 3, 4, 5, then 6.
        return new ChannelPartitioner(str, firstNumber, secondNumber, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ChannelPartitioner[i];
    }
}
