/*
 * Opens web pages and an email draft from an Activity. Each *_Click method except email_Click
 * passes a fixed address to goInternet, which starts a VIEW intent; email_Click builds a send
 * intent instead.
 */
package astral.teffexf.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SocialHandler {

	private final String URL_YOUTUBE = "https://www.youtube.com/user/example-channel/videos";
	private final String URL_TWITTER = "https://twitter.com/example_account";
	private final String URL_GPLUS = "https://plus.google.com/u/0/communities/000000000000000000000";

	private final String URL_HOMEPAGE = "http://www.example-studio.example/";
	private final String URL_FB = "https://www.facebook.com/pages/Example-Studio/000000000000000";
	private final String APP_PNAME = "Astral 3D Worlds";
	
	Activity ae;
	

	public SocialHandler(Activity _ae){
		this.ae = _ae;
		
	}
	public void emailIntent()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		// message/rfc822 limits the chooser to apps that handle email, and EXTRA_EMAIL must be a
		// String array for the recipient to be filled in.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Astral 3D Worlds Wallpaper");
		intent.putExtra(Intent.EXTRA_TEXT, "Hi, I would like to tell you" );
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@example-studio.example"});
		ae.startActivity(Intent.createChooser(intent, "Choose an Email client"));
		
	}
	
	private void goInternet(String url) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
				.parse(url));
		// Throws ActivityNotFoundException if no installed app can open the URI; nothing here
		// catches it.
		ae.startActivity(intent);
	}

	public void gplus_Click() {
		goInternet(URL_GPLUS);
	}

	public void youtube_Click() {
		goInternet(URL_YOUTUBE);
	}

	public void email_Click() {
		
		emailIntent();
		
	
	}

	public void twitter_Click() {
		goInternet(URL_TWITTER);
	}

	
	public void fb_Click() {
		
		goInternet(URL_FB);
	}

	public void browser_Click() {
		goInternet(URL_HOMEPAGE);

	}
}
