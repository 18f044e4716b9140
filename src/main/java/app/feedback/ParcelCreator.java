/*
 * Parcelable creator that rebuilds v0_2 objects from a Parcel and allocates typed arrays of them.
 */
package app.feedback;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.sdk.android.feedback.v0_2;

public class ParcelCreator implements Parcelable.Creator{
	@Override
	public v0_2 createFromParcel(Parcel p){
		return new v0_2(p);
	}

	@Override
	public v0_2[] newArray(int size){
		return new v0_2[size];
	}
}
