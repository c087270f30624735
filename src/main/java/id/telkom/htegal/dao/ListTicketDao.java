package id.telkom.htegal.dao;
// SKELETON (lead): compile-only placeholder; the issue-5 helper replaces this file whole.
import java.util.List;
public class ListTicketDao {
	public List<TicketDao> getData() { return null; }
	public static class TicketDao {
		public String getTourName() { return null; }
		public String getPhone() { return null; }
		public String getPrice() { return null; }
		public String getDescription() { return null; }
		public String getWebsite() { return null; }
	}
}
