/*
 * Keeps game settings in a record store as three records. Record 1 holds a sound byte and record 2
 * a music byte, with 1 meaning on. Record 3 holds the high score, the dirty flag and the level,
 * written as int, boolean, int. write opens the store, decides whether it is fresh, and writes
 * records 1 and 2, plus record 3 when all is true. load falls back to defaults and a full write
 * when fewer than three records exist.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

class SettingsStore {
	public boolean soundOff;
	public boolean musicOff;
	public  int highScore = 0;
	public  boolean dirty;
	public int level = 1;
	boolean freshStore;
	/**
	 * Field order must match deserialize: int, boolean, int, 9 bytes in all.
	 */
	byte[] serialize() {
		DataOutputStream binStream = null;
		byte[] byteArray = null;		
		ByteArrayOutputStream byteStream = null;

		try {
			byteStream = new ByteArrayOutputStream();
			binStream = new DataOutputStream(byteStream);
			binStream.writeInt(highScore);
			binStream.writeBoolean(dirty);
			binStream.writeInt(level); 
			byteArray = byteStream.toByteArray();
		} catch (Exception e) {
		} finally {
			try {
				binStream.close();
			} catch (Exception ex) {
			}
			try {
				byteStream.close();
			} catch (Exception ex) {
			}
		}
		return byteArray;
	}
	/**
	 * If reading fails part way, fields already read keep their new values and the rest keep their
	 * old ones.
	 */
	void deserialize(byte[] data) {
		DataInputStream binStream = null;
		try {
			binStream = new DataInputStream(new ByteArrayInputStream(data));
			highScore = binStream.readInt();
			dirty = binStream.readBoolean();
			level = binStream.readInt(); 
		} catch (Exception ex) {
		} finally {
			try {
				binStream.close();
			} catch (Exception ex) {
			}
		}
	}
	/**
	 * In a fresh store, missing records are appended, so the three writes must run in order 1, 2,
	 * 3 to land on those ids.
	 */
	private void writeRecord(RecordStore store, byte[] data, int index) {
		try	{
			// On an empty store the next record id is 1, so writing record 1 appends and receives
			// id 1; records 2 and 3 follow the same way.
			if (freshStore && index >= store.getNextRecordID())
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(index, data, 0, data.length);
		} catch(RecordStoreNotFoundException e)	{
		} catch(Exception e) {
		}
	}
	public void saveOptions() {
		write(false);
	}
	public void saveAll() {
		write(true);
	}
	public void write(boolean all) {
		
		byte auxByte [] = new byte[1];
		try	{
			// Passing true creates the store when it does not exist.
			RecordStore store = RecordStore.openRecordStore("Digeebird", true);
			// Fewer than 3 records counts as fresh, and writes to the missing ones become appends.
			if (store.getNumRecords() < 3)
				freshStore = true;
			else
				freshStore = false;
			if (!soundOff)
				auxByte[0] = 1;
			else
				auxByte[0] = 0;
			writeRecord(store, auxByte, 1);
			if (!musicOff)
				auxByte[0] = 1;
			else
				auxByte[0] = 0;
			writeRecord(store, auxByte, 2);
			if (all)
				writeRecord(store, serialize(), 3);
			store.closeRecordStore();
		} catch(Exception ex) {
		}
	}
	public void load()	{
		System.out.println("readParamsFromDB");
		try {
			RecordStore store = RecordStore.openRecordStore("Digeebird", true);
			if (store.getNumRecords() < 3) {
				store.closeRecordStore();
				resetDefaults();
				saveAll();
				return;
			}
			byte auxByte[] = store.getRecord(1);
			// Any byte other than 1 counts as off.
			if (auxByte[0] == 1)
				soundOff = false;
			else
				soundOff = true;
			auxByte = store.getRecord(2);
			if (auxByte[0] == 1)
				musicOff = false;
			else
				musicOff = true;
			deserialize(store.getRecord(3));
			store.closeRecordStore();	
		} catch (Exception ex) {
		}
	}
	public void markDirty() {
		dirty = true;
	}
	/**
	 * level is not touched, so it keeps its current value.
	 */
	public void resetDefaults() {
		markDirty();
		highScore = 0;
		soundOff = false;
		musicOff = false;
	}
}
