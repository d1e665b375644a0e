import javax.microedition.rms.RecordStore;

public class RS {
	public static RecordStore j(String name) throws Exception {
		return RecordStore.openRecordStore(name, true);
	}
	public static String j(RecordStore rs, int id) throws Exception {
		return new String(rs.getRecord(id));
	}
	// 1 while the store was never written.
	public static int Lja(RecordStore rs) throws Exception {
		return rs.getNextRecordID();
	}
	public static void L(RecordStore rs, String s) throws Exception {
		byte[] b = s.getBytes();
		rs.addRecord(b, 0, b.length);
	}
	public static void L(RecordStore rs, String s, int id) throws Exception {
		byte[] b = s.getBytes();
		rs.setRecord(id, b, 0, b.length);
	}
	public static void L(RecordStore rs) throws Exception {
		rs.closeRecordStore();
	}
}
