/*
 * Keeps two strings as UTF-encoded records in the record store "rms1". The first save into an
 * empty store adds two identical records, and later saves overwrite the record named by index.
 * loadStrings fills the two fields from records 1 and 2, or sets both to "5" when the store is
 * empty.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordManager {

	public RecordStore store;
	public String firstString;
	public String secondString;
	
	
	public RecordManager() throws Exception {
		
		
		
		store =  RecordStore.openRecordStore("rms1",true);
		
	}
	
	public final void saveString(String input,int index) throws Exception{
		
		// Record IDs start at 1, so a next ID above 1 means records already exist, and index must
		// name one of them for setRecord.
		if(store.getNextRecordID()>1){
			System.out.println("third");
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
	
			dout.writeUTF(input);
			dout.flush();
			byte[] out = bout.toByteArray();
			store.setRecord(index, out, 0, out.length);
			dout.close();
			bout.close();
		}
		else{
		System.out.println("adding.................");
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);

		dout.writeUTF(input);
		dout.flush();
		byte[] out = bout.toByteArray();
		
		// This branch ignores index and adds the same bytes twice, giving IDs 1 and 2 in a new
		// store, so both slots exist for later setRecord calls.
		store.addRecord(out, 0, out.length);
		dout.close();
		bout.close();
		
		ByteArrayOutputStream bout1 = new ByteArrayOutputStream();
		DataOutputStream dout1 = new DataOutputStream(bout1);

		dout1.writeUTF(input);
		dout1.flush();
		byte[] out1 = bout1.toByteArray();
		
		store.addRecord(out1, 0, out1.length);
		dout1.close();
		bout1.close();
	}
	}
	
	public final void loadStrings() throws Exception {
		if(store.getNextRecordID()>1){
		// Reads every ID below the next one; record 3 is read and discarded, and higher IDs are
		// fetched but not read.
		for (int i = 1; i <store.getNextRecordID(); i++) {
			
			ByteArrayInputStream bin = new ByteArrayInputStream(store.getRecord(i));
			DataInputStream din = new DataInputStream(bin);
			if(i==1)
			{
				firstString = din.readUTF();
			}
			if(i==2)
			{
				secondString = din.readUTF();
			}
			if(i==3){
				din.readUTF();
			
			}
			
			
			
		}
		}
		
		else{
			// An empty store gives both strings the default "5".
			firstString="5";
			secondString="5";
			
		}
		
	}

	
}
