/*
 * Immutable pair of longs, equal to another pair only when both values match, printed as
 * first/second, e.g. 1/3.
 */
package ly.img.android.pesdk.backend.exif;

public class LongPair
{
	private final long first;
	private final long second;

	public LongPair(long first, long second) {
		this.first = first;
		this.second = second;
	}

	public long getFirst()
	{
		return first;
	}

	public long getSecond()
	{
		return second;
	}

	@Override
	public boolean equals(Object object)
	{
		if (object == null)
			return false;

		if (this == object)
			return true;

		if (!(object instanceof LongPair))
			return false;

		LongPair pair = (LongPair) object;

		return !(first != pair.first || second != pair.second);
	}

	@Override
	public String toString()
	{
		return first + "/" + second;
	}
}
