/*
 * Keeps the high-score table in SaveManager.entries, where each entry is a saved record string and
 * "-1" marks an empty slot. loadRecords rebuilds the list of RecordEntry objects from the
 * non-empty entries. recordScore reloads, adds a timestamped entry, ranks the scores with
 * SaveManager.selectBest, writes the ranked records back into the entries and saves.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

public final class RecordHistory
{
	private Vector records;

	public final boolean loadRecords()
	{
		// Leaves an empty list and returns false when SaveManager reports no saved data.
		this.records = new Vector();
		if (SaveManager.isAvailable())
		{
			for (int i = 0; i < SaveManager.entries.length; i++)
			{
				if (!"-1".equals(SaveManager.entries[i]))
				{
					int[] stored = SaveManager.parseEntry(SaveManager.entries[i]);
					RecordEntry rec = new RecordEntry(stored);
					this.records.addElement(rec);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Starts from the saved entries. Ignores scores of zero or less. Otherwise stamps the
	 * score with the current time, ranks it, writes the entries back and saves.
	 */
	public final void recordScore(final int score)
	{
		if (score <= 0)
			return;
		this.loadRecords();
		for (int i = 0; i < this.records.size(); i++)
		{
			RecordEntry r = (RecordEntry) this.records.elementAt(i);
			// Writes the loaded records back into the leading slots, so entries that sat after
			// "-1" gaps move up.
			SaveManager.entries[i] = r.toSaveString();
		}
		Calendar cal = Calendar.getInstance();
		// MONTH counts from 0, hence the +1.
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int[] vals = new int[6];
		vals[0] = year;
		vals[1] = month;
		vals[2] = day;
		vals[3] = hour;
		vals[4] = min;
		vals[5] = score;
		RecordEntry newRec = new RecordEntry(vals);
		this.records.addElement(newRec);
		if (this.records != null)
		{
			int[] scores = new int[this.records.size()];
			for (byte i = 0; i < this.records.size(); i++)
			{
				scores[i] = ((RecordEntry) this.records.elementAt(i)).getScore();
			}
			int[] ranked = SaveManager.selectBest(scores, 2);
			// reorder the records to follow the ranked scores
			Vector sorted = new Vector();
			// Records are matched to ranked scores by value, not by identity.
			for (byte i = 0; i < ranked.length; i++)
			{
				for (byte j = 0; j < this.records.size(); j++)
				{
					RecordEntry rec;
					if ((rec = (RecordEntry) this.records.elementAt(j)).getScore() == ranked[i])
					{
						sorted.addElement(rec);
						this.records.removeElementAt(j);
					}
				}
			}
			for (byte i = 0; i < sorted.size(); i++)
			{
				RecordEntry rec;
				if ((rec = (RecordEntry) sorted.elementAt(i)).toSaveString() != null && i < SaveManager.entries.length)
				{
					// Only the first five ranked records are kept; later positions within the
					// entries array are set to "-1".
					if (i < 5)
					{
						SaveManager.entries[i] = rec.toSaveString();
					}
					else
					{
						SaveManager.entries[i] = "-1";
					}
				}
			}
		}
		SaveManager.save();
	}
}
