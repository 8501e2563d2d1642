/*
 * Keeps six comma-separated role strings in an RMS record store, where record id i+1 starts out
 * holding the default in roleRecords[i]. Each public call opens the store, does one read or write
 * and closes it again, so store is null between calls. Opening a store that has no records first
 * writes the six defaults, which gives setRecord existing ids to overwrite.
 */
package unnamed;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RoleInfoStore
{
	private String roleRecord0 = "1,0,0";
	private String roleRecord1 = "0,0,0";
	private String roleRecord2 = "0,0,0";
	private String roleRecord3 = "1,0,0";
	private String roleRecord4 = "1,0,0,0,0";
	private String roleRecord5 = "0,0,0,0,0";
	private String[] roleRecords = new String[6];
	private RecordStore store = null;
	private RecordEnumeration recordEnum = null;

	/**
	 * Fills roleRecords with the six defaults that openStore seeds and initRoles restores.
	 */
	public RoleInfoStore()
	{
		if (this.roleRecords != null)
		{
			this.roleRecords[0] = this.roleRecord0;
			this.roleRecords[1] = this.roleRecord1;
			this.roleRecords[2] = this.roleRecord2;
			this.roleRecords[3] = this.roleRecord3;
			this.roleRecords[4] = this.roleRecord4;
			this.roleRecords[5] = this.roleRecord5;
		}
		else
		{
			this.roleRecords = new String[6];
			this.roleRecords[0] = this.roleRecord0;
			this.roleRecords[1] = this.roleRecord1;
			this.roleRecords[2] = this.roleRecord2;
			this.roleRecords[3] = this.roleRecord3;
			this.roleRecords[4] = this.roleRecord4;
			this.roleRecords[5] = this.roleRecord5;
		}
	}

	/**
	 * Resets every record to its default. Each saveRole call opens and closes the store, so this
	 * takes six open-and-close rounds.
	 */
	public final void initRoles()
	{
		for (int i = 0; i < 6; i++)
		{
			this.saveRole(this.roleRecords[i], i + 1);
		}
		System.out.println(" \u521d\u59cb\u5316 \u89d2\u8272\u4fe1\u606f");
	}

	private void openStore()
	{
		try
		{
			if (this.store == null)
			{
				this.store = RecordStore.openRecordStore("dy_n73", true);
				// The enumeration serves only to tell whether the store is empty.
				this.recordEnum = this.store.enumerateRecords(null, null, true);
				// a fresh store gets the default records
				if (!this.recordEnum.hasNextElement())
				{
					// MIDP gives the first record added to a store id 1, so these six land on ids
					// 1 to 6 in array order.
					for (int i = 0; i < 6; i++)
					{
						String record = this.roleRecords[i];

						try
						{
							byte[] bytes = record.getBytes();
							this.store.addRecord(bytes, 0, bytes.length);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch (RecordStoreFullException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String readRecord(final int recordId)
	{
		String record = null;

		try
		{
			// Decodes with the platform default charset, matching getBytes in saveRole, and trims
			// surrounding whitespace; any RMS error gives null.
			record = new String(this.store.getRecord(recordId));
			record = record.trim();
		}
		catch (RecordStoreNotOpenException e)
		{
			e.printStackTrace();
			record = null;
		}
		catch (InvalidRecordIDException e)
		{
			e.printStackTrace();
			record = null;
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
			record = null;
		}

		return record;
	}

	/**
	 * Clearing store lets the next openStore reopen it instead of reusing a closed handle.
	 */
	private void closeStore()
	{
		try
		{
			if (this.store != null)
			{
				this.store.closeRecordStore();
				this.store = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * recordId is the record id (1..6), not an index into roleRecords. Returns null on failure.
	 */
	public final String loadRole(final int recordId)
	{
		String role = null;

		try
		{
			this.openStore();
			role = this.readRecord(recordId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			this.closeStore();
		}

		return role;
	}

	public final void saveRole(final String text, final int recordId)
	{
		try
		{
			this.openStore();
			try
			{
				byte[] bytes = text.getBytes();
				// setRecord only replaces an existing record, and the seeding in openStore is what
				// makes ids 1 to 6 exist. Errors are printed and not passed to the caller.
				this.store.setRecord(recordId, bytes, 0, bytes.length);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			this.closeStore();
		}
	}
}
