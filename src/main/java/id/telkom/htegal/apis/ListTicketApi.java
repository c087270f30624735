package id.telkom.htegal.apis;
// SKELETON (lead): compile-only placeholder; the issue-5 helper replaces this file whole.
import android.content.Context;
import id.telkom.htegal.dao.ListTicketDao;
public class ListTicketApi {
	public interface ApiResultListener {
		void onApiPreCall();
		void onApiResultOk(ListTicketDao dao);
		void onApiResultError(String error);
	}
	public ListTicketApi(Context ctx, ApiResultListener l, String username, String token, String page, String limit) {}
	public void callApi() {}
}
