/*
 * Fetches JSON from HTTP endpoints on an AsyncTask and blocks the caller until the result arrives.
 * Sections 1 to 3 are also cached in files. Each constructor checks connectivity once; when
 * offline it shows an alert and starts NoInternet. The flag it sets then decides, in
 * makeHttpRequest1, whether to fetch or to read the cache. The section number picks the cache
 * file: 1 uses "menu", 2 uses "main", 3 uses a name taken from the URL, and 4 to 7 use none. The
 * static fields is, jObj, json and filecontext are shared by every instance and task, so the last
 * writer wins.
 */
package org.solnovex.mearajasalat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserAsync {

	/**
	 * Static, so concurrent requests from any instance overwrite each other's stream, text and
	 * parsed object.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	String token;
	ProgressDialog pd;
	String url = null;
	List<NameValuePair> nvp = null;
	private Activity fileactivity;
	/**
	 * Static, so the context from the most recently built instance is the one all instances use to
	 * find cache files.
	 */
	private static Context filecontext;
	/**
	 * Section number that picks the branch in makeHttpRequest1 and whether BackGroundTask caches
	 * its result.
	 */
	Integer urlsetup;
	/**
	 * Set only by the constructors and never rechecked, so it reflects connectivity at
	 * construction time.
	 */
	boolean internetexsist = false;
	/**
	 * Overwritten by every cache path lookup, in both the outer class and the task.
	 */
	private File cacheDir;
	private FileWriter writer = null;

	public JSONParserAsync() {
	}

	/**
	 * Counts as online only when ConnectionDetector and the active-network check both agree;
	 * otherwise the instance still works, in offline (cache-only) mode.
	 */
	public JSONParserAsync(Activity fileactivity, String token, Integer urlsetup) {
		this.fileactivity = fileactivity;
		// The application context is stored rather than the activity, so the static field does not
		// hold on to a finished activity.
		filecontext = fileactivity.getApplicationContext();
		ConnectionDetector cd = new ConnectionDetector(fileactivity);
		Boolean isInternetPresent = cd.isConnectingToInternet();
		this.urlsetup = urlsetup;
		if (isInternetPresent && isNetworkAvailable(fileactivity)) {
			this.internetexsist = true;
		} else {
			AlertDialog layoutAlert = new AlertDialog.Builder(fileactivity).create();
			layoutAlert.setTitle("لا يوجد اتصال بالانترنت");
			layoutAlert.setMessage("ليس لديك اتصال بالانترنت!");
			layoutAlert.setButton("إغلاق", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			layoutAlert.show();
			this.internetexsist = false;
			Intent i = new Intent(fileactivity, NoInternet.class);
			fileactivity.startActivity(i);
		}
	}

	/**
	 * Same connectivity handling as the activity constructor, but fileactivity stays null here.
	 */
	public JSONParserAsync(Context filecontext, String token, Integer urlsetup) {
		JSONParserAsync.filecontext = filecontext;
		ConnectionDetector cd = new ConnectionDetector(filecontext);
		Boolean isInternetPresent = cd.isConnectingToInternet();
		this.urlsetup = urlsetup;
		if (isInternetPresent && isNetworkAvailable(filecontext)) {
			this.internetexsist = true;
		} else {
			AlertDialog layoutAlert = new AlertDialog.Builder(filecontext).create();
			layoutAlert.setTitle("لا يوجد اتصال بالانترنت");
			layoutAlert.setMessage("ليس لديك اتصال بالانترنت!");
			layoutAlert.setButton("إغلاق", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			layoutAlert.show();
			this.internetexsist = false;
			Intent i = new Intent(filecontext, NoInternet.class);
			filecontext.startActivity(i);
		}

	}

	/**
	 * Every online branch waits on execute().get(), so the calling thread blocks until
	 * doInBackground finishes; an interrupt or execution failure yields null.
	 */
	public JSONObject makeHttpRequest1(String url, String method, List<NameValuePair> params) {
		if (urlsetup == 1) {

			if (this.internetexsist) {
				BackGroundTask task = new BackGroundTask(urlsetup, "menu", url, method, params);
				try {
					return task.execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				return null;
			} else {
				try {
					// A missing cache reads as "", which fails to parse and gives null.
					jObj = new JSONObject(readCache(filecontext, "menu"));
				} catch (JSONException e) {
					return null;
				}
				return jObj;

			}

		} else if (urlsetup == 2) {

			if (this.internetexsist) {
				String cachedata = readCache(filecontext, "main");
				// readCache returns "" for a missing, unreadable or empty file, and each of these
				// leads to a plain fetch whose result is returned directly.
				if (cachedata.length() == 0) {
					BackGroundTask task = new BackGroundTask(urlsetup, "main", url, method, params);
					try {
						return task.execute().get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					return null;
				} else {
					BackGroundTask task = new BackGroundTask(urlsetup, "main", url, method, params);
					try {
						// The cache is parsed before the fetch starts. If the fetch parses,
						// doInBackground replaces the static jObj, so the return below gives fresh
						// data; if the fetch fails, jObj still holds the cached object.
						jObj = new JSONObject(cachedata);
						task.execute().get();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return null;
					} catch (ExecutionException e) {
						e.printStackTrace();
						return null;
					} catch (JSONException e) {
						// A cache that does not parse is dropped, and the fetch answers and rewrites it.
						getCacheDirectory(filecontext, "main").delete();
						// The recursion ends, because after the delete readCache returns "" and
						// the call takes the fetch-only branch.
						return makeHttpRequest1(url, method, params);
					}
					return jObj;
				}
			} else {
				try {
					jObj = new JSONObject(readCache(filecontext, "main"));
				} catch (JSONException e) {
					return null;
				}
				return jObj;
			}
		} else if (urlsetup == 3) {

			// derive the cache file name from the part of the URL after its last '/'
			String cacheFileName = "temp";
			// That part must hold
			// exactly one dot; for example "cats.php?id=5" splits into "cats" and "php?id=5", and
			// the value after "=" gives the name "cats5".
			String[] result = url.substring(url.lastIndexOf('/') + 1, url.length()).split("\\.");
			// Other shapes fall back as follows: "cats.php" has no "=" and becomes "parentcats"; a
			// name with no dot, or with two dots such as "x.php?v=1.2", becomes "temp".
			if (result.length == 2) {
				String[] result2 = result[1].split("=");
				if (result2.length == 2) {

					cacheFileName = result[0].trim() + result2[1].trim();
				} else {
					cacheFileName = "parentcats";
				}
			} else {

				cacheFileName = "temp";
			}
			if (this.internetexsist) {
				String cachedata = readCache(filecontext, cacheFileName);
				if (cachedata.length() == 0) {
					BackGroundTask task = new BackGroundTask(urlsetup, cacheFileName, url, method, params);
					try {
						return task.execute().get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					return null;
				} else {
					BackGroundTask task = new BackGroundTask(urlsetup, cacheFileName, url, method, params);
					try {
						jObj = new JSONObject(cachedata);
						task.execute().get();
					} catch (InterruptedException e) {
						e.printStackTrace();
						return null;
					} catch (ExecutionException e) {
						e.printStackTrace();
						return null;
					} catch (JSONException e) {
						getCacheDirectory(filecontext, cacheFileName).delete();
						return makeHttpRequest1(url, method, params);
					}
					return jObj;
				}
			} else {
				try {
					jObj = new JSONObject(readCache(filecontext, cacheFileName));
				} catch (JSONException e) {
					return null;
				}
				return jObj;
			}
		} else if (urlsetup == 4 || urlsetup == 5 || urlsetup == 6) {

			if (this.internetexsist) {
				// Built without a file name, so onPostExecute never caches these results.
				BackGroundTask task = new BackGroundTask(urlsetup, url, method, params);
				try {
					return task.execute().get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				return null;
			} else {
				// Offline, these sections have no cache to answer from.
				return null;
			}
		} else if (urlsetup == 7 && this.internetexsist) {

			BackGroundTask task = new BackGroundTask(urlsetup, url, method, params);
			try {
				return task.execute().get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return null;
		} else {
			return null;
		}

	}

	/**
	 * An inner class, so it reads the outer filecontext and writes the outer writer and cacheDir
	 * fields.
	 */
	public class BackGroundTask extends AsyncTask<String, String, JSONObject> {
		List<NameValuePair> postparams = new ArrayList<NameValuePair>();
		String URL = null;
		String TOKEN = "";
		String method = null;
		ProgressDialog pd;
		String Filemainname = null;
		Integer Section;

		public BackGroundTask(Integer Section, String Filemainname, String URL, String method,
				List<NameValuePair> Postparams) {
			this.URL = URL;
			this.Section = Section;
			this.Filemainname = Filemainname;
			this.postparams = Postparams;
			this.method = method;
		}

		public BackGroundTask(Integer Section, String URL, String method, List<NameValuePair> Postparams) {
			this.URL = URL;
			this.Section = Section;
			this.postparams = Postparams;
			this.method = method;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			// Sections 4 to 7 are built without a file name, so only sections 1 to 3 are cached.
			// The file receives this task's result; a failed fetch (null) leaves it as it was.
			if (!(Section == 4 || Section == 5 || Section == 6 || Section == 7) && result != null) {
				cacheWriting(filecontext, result.toString(), Filemainname);
			}

		}

		@Override
		protected JSONObject doInBackground(String... args) {
			// nothing of an earlier request is read again if this one fails
			is = null;
			json = "";
			try {
				// A method other than "POST" or "GET" leaves is null, and the read below then
				// fails and returns null.
				if (method.equals("POST")) {
					DefaultHttpClient httpClient = new DefaultHttpClient();

					HttpPost httpPost = new HttpPost(URL);
					httpPost.setEntity(new UrlEncodedFormEntity(postparams));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					is = httpEntity.getContent();
				} else {
					if (method.equals("GET")) {
						// request method is GET
						DefaultHttpClient httpClient = new DefaultHttpClient();
						String paramString = URLEncodedUtils.format(postparams, "utf-8");
						// URL itself is changed; for example "a.php" with a parameter id=5 becomes
						// "a.php?id=5". An empty list still appends a bare "?".
						URL += "?" + paramString;
						HttpGet httpGet = new HttpGet(URL);

						HttpResponse httpResponse = httpClient.execute(httpGet);
						HttpEntity httpEntity = httpResponse.getEntity();
						is = httpEntity.getContent();
					}
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// A failed request leaves is null; the resulting exception is caught below and
				// json stays "", which then fails to parse.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;

				while ((line = reader.readLine()) != null) {
					// readLine strips line ends, so each one is put back; the JSON parser ignores
					// them.
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
			} catch (Exception e) {
				Log.e("Buffer Error", "Error converting result " + e.toString());
			}
			// try parse the string to a JSON object
			try {
				// On a parse failure jObj keeps its previous value, and null is returned.
				jObj = new JSONObject(json);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
				return null;
			}

			// The same object also sits in the static jObj, which the cache branches of
			// makeHttpRequest1 return.
			return jObj;
		}

		/**
		 * Uses the same path rule as getCacheDirectory, so the task writes the file that the outer
		 * class reads.
		 */
		private File cacheDirectoryContent(Context context, String fileName) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(context.getExternalFilesDir(""), fileName);
			} else {
				cacheDir = new File(context.getFilesDir(), fileName);
			}
			return cacheDir;
		}

		/**
		 * FileWriter truncates the file, so each successful fetch replaces the whole cached
		 * document.
		 */
		private void cacheWriting(Context context, String jsonraw, String fileName) {
			try {
				writer = new FileWriter(cacheDirectoryContent(context, fileName));
				writer.write(jsonraw);
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The OK button only closes the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog layoutAlert = new AlertDialog.Builder(context).create();
		layoutAlert.setTitle(title);
		layoutAlert.setMessage(message);
		layoutAlert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		layoutAlert.show();
	}

	/**
	 * A connection that is still being set up counts as available.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the app's external files directory when storage is mounted, otherwise internal storage,
	 * so a file written while storage is mounted is not found once it is unmounted.
	 */
	private File getCacheDirectory(Context context, String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(context.getExternalFilesDir(""), fileName);
		} else {
			cacheDir = new File(context.getFilesDir(), fileName);
		}
		return cacheDir;
	}

	/**
	 * Replaces the whole file, with the same path rule as cacheWriting.
	 */
	private void writeCache(Context context, String jsonraw, String fileName) {
		try {
			writer = new FileWriter(getCacheDirectory(context, fileName));
			writer.write(jsonraw);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Lines are joined without separators, and any failure, including a missing file, gives "",
	 * which callers treat as having no cache.
	 */
	private String readCache(Context context, String fileName) {
		String line;
		try {
			FileInputStream fileinputstream = new FileInputStream(getCacheDirectory(context, fileName));
			InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream);
			BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
			StringBuilder stringbuilder = new StringBuilder();
			while ((line = bufferedreader.readLine()) != null) {
				stringbuilder.append(line);
			}
			fileinputstream.close();
			return stringbuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
