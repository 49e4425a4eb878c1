/*
 * Runs a headless-browser smoke test that logs in to and out of one or two web portals on a host,
 * ending the JVM with status 0 on success or 1 at the first failed check. main picks a constructor
 * by argument count, and the constructor builds the portal URLs and decides which flows run.
 * test() creates one WebClient that the alert handlers, wait and exit all share, then runs the
 * portal flow and the user-portal flow in that order. After each navigation step it waits up to
 * timeoutSecs for background JavaScript.
 */
package com.ericsson.automation.login;

import com.gargoylesoftware.htmlunit.AlertHandler;
import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlPasswordInput;
import com.gargoylesoftware.htmlunit.html.HtmlSubmitInput;
import com.gargoylesoftware.htmlunit.html.HtmlTextInput;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openqa.selenium.htmlunit.HtmlUnitDriver;

public class LoginTest
{
   private static final String USERNAME = "admin";
   private static final String PASSWORD = "admin";
   
   private WebClient            webClient;
   private MyHtmlUnitDriver     htmlUnitDriver;
   
   private String               portalUrl;
   private String               userPortalUrl;
   /**
    * Both flows run by default; the constructor turns one off when the node argument names the
    * other.
    */
   private boolean              runAPP     = true;
   private boolean              runPT      = true;
   /**
    * Seconds passed to every wait call; falls back to 30 when the timeout argument cannot be
    * parsed.
    */
   private int                  timeoutSecs = 30;
   /**
    * When true, the user-portal flow keeps the unmodified client, so script errors still throw.
    */
   private boolean              debug = false;
   
   /**
    * Used only for its modifyWebClient override, which stops the client from throwing on
    * JavaScript errors.
    */
   public class MyHtmlUnitDriver extends HtmlUnitDriver {
      @Override
      protected WebClient modifyWebClient(final WebClient client) {
          WebClient modifiedClient = super.modifyWebClient(client);
          modifiedClient.getOptions().setThrowExceptionOnScriptError(false);
          return modifiedClient;
      }

   };
   
   public LoginTest(String host)
   {
      this(host, "30");
   }
   
   public LoginTest(String host, String timeout)
   {
      this(host, timeout, "");
   }
   
   /**
    * Node matching is exact: "app"/"APP" runs only the portal on 8443, "pt"/"PT" runs only the
    * user portal on 8443, and anything else (the shorter constructors pass "") runs both, with the
    * user portal on 16443.
    */
   public LoginTest(String host, String timeout, String node) {
      if (node.equals("app") || node.equals("APP")) {
         this.portalUrl = "https://" + host + ":8443/portal";
         this.runPT = false;
      } else if (node.equals("pt") || node.equals("PT")) {
         this.userPortalUrl = "https://" + host + ":8443/userportal";
         this.runAPP = false;
      } else {
         this.portalUrl = "https://" + host + ":8443/portal";
         this.userPortalUrl = "https://" + host + ":16443/userportal";
      }
      // Turns off HtmlUnit and commons-logging output so stdout holds only this test's messages.
      Logger.getLogger("com.gargoylesoftware").setLevel(Level.OFF);
      System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.NoOpLog");
      // For example "abc" throws NumberFormatException and gives 30, while "0" makes every wait
      // return at once.
      try {
         this.timeoutSecs = Integer.parseInt(timeout);
      } catch (Exception e) {
         this.timeoutSecs = 30;
      }
   }
   
   public LoginTest(String host, String timeout, String node, boolean debug) {
       this(host, timeout, node);
       this.debug = debug;
   }
 
   private void  setLoginAlertHandler()
   {
      // Any alert containing "fail", in any letter case, ends the run with status 1; other alerts
      // are only logged.
      this.webClient.setAlertHandler(new AlertHandler() {
         @Override
         public void handleAlert(Page page, String message)
         {
            info(String.format("Alerts @ Page: %s, Alert: %s", page, message));
            if (message.toLowerCase().contains("fail"))
            {
               info("Word \"fail\" present in the alert");
               exit(1);
            }
         }
      });
   }
 
   private void  setLogoutAlertHandler()
   {
      // Case-sensitive: any alert without the exact text "Logged out successfully." fails. This
      // handler stays installed for the user-portal flow that follows.
      this.webClient.setAlertHandler(new AlertHandler() {
         @Override
         public void handleAlert(Page page, String message)
         {
            info(String.format("Alerts @ Page: %s, Alert: %s", page, message));
            if (!message.contains("Logged out successfully."))
            {
               info("Could not logout");
               exit(1);
            }
         }
      });
   }
   
   /**
    * The click's resulting page is discarded, so the caller reloads the portal to see whether
    * login worked.
    */
   private void  cmsLoginForm(HtmlPage page) throws Exception
   {
      String usernameXpath = "//input[@name='j_username']";
      String passwordXpath = "//input[@name='j_password']";
      String loginXpath = "//button[@type='submit']";

      HtmlTextInput usernameField = page.getFirstByXPath(usernameXpath);
      HtmlPasswordInput passwordField = page.getFirstByXPath(passwordXpath);
      HtmlButton loginButton = page.getFirstByXPath(loginXpath);
      
      if (usernameField == null) {
         info("User Name field not found in HTML. Probably login page didn't load.");
         exit(1);
      }
      
      if (passwordField == null) {
         info("Password field not found in HTML. Probably login page didn't load.");
         exit(1);
      }

      // Reached only when both fields exist, because exit never returns.
      usernameField.setValueAttribute(USERNAME);
      passwordField.setValueAttribute(PASSWORD);

      if (loginButton == null) {
         info("Login button not found in HTML. Probably login page didn't load.");
         exit(1);
      } else {
         info("Login page obtained. Attempting login");
         loginButton.click();
      }
   }
   
   /**
    * Same steps as cmsLoginForm but the submit control is an input element, and exceptions from
    * the click are printed and swallowed so the flow still reaches the reload check.
    */
   private void  userPortalLoginForm(HtmlPage page) throws Exception {
	     String usernameXpath = "//input[@name='j_username']";
	     String passwordXpath = "//input[@name='j_password']";
	     String userPortalLoginXpath = "//input[@type='submit']";

	      HtmlTextInput usernameField = page.getFirstByXPath(usernameXpath);
	      HtmlPasswordInput passwordField = page.getFirstByXPath(passwordXpath);
	      HtmlSubmitInput  portalLogin = page.getFirstByXPath(userPortalLoginXpath);
	      if (usernameField == null) {
	         info("User Name field not found in HTML. Probably login page didn't load.");
	         exit(1);
	      }
	      
	      if (passwordField == null) {
	         info("Password field not found in HTML. Probably login page didn't load.");
	         exit(1);
	      }

	      usernameField.setValueAttribute(USERNAME);
	      passwordField.setValueAttribute(PASSWORD);

	      if (portalLogin == null) {
	         info("Login button not found in HTML. Probably login page didn't load.");
	         exit(1);
	      } else {
	         info("Portal login page obtained. Attempting login");
	         try {
	             portalLogin.click();
	         } catch (Exception e) {
	             System.out.println(e);
	          }
	      }
	}

   
   private HtmlButton findLogoutButton(HtmlPage page) {
		// Matches a button whose text is exactly "Log Out"; returns null if none.
		return page.getFirstByXPath("//button[text()='Log Out']");
   }
   
   /**
    * A link with class "logout" is taken as the sign of being logged in.
    */
   private boolean findLogoff(HtmlPage page) {
	   if (page.getFirstByXPath("//a[@class='logout']") != null) {
		   return true;
	   }
	   return false;
   }
   
   private void test() throws Exception
   {
      this.webClient = new WebClient(BrowserVersion.INTERNET_EXPLORER_11);
      
      setLoginAlertHandler();
      
      if (runAPP) {
    			info("Connecting to: " + portalUrl);
    			HtmlPage page = this.webClient.getPage(portalUrl);
    			wait(timeoutSecs);
    			
    			// login
    			cmsLoginForm(page);
    			wait(timeoutSecs);
    			
    			// Reloading application page
    		    try {
    			// A successful login shows the home page with the logout button on reload; a load
    			// failure exits with status 1.
    			page = this.webClient.getPage(portalUrl);
    			}catch(Exception e) {
    				info("Page didn't load.");
    				exit(1);
    			}
    			
    			wait(timeoutSecs);
    		
    				
    			// find logout button
    			HtmlButton logoutButton = findLogoutButton(page);
            
    			if (logoutButton == null) {
    				info("Logout button not found in HTML. Probably home page didn't load.");
    				exit(1);
    			}
            
    			info("Attempting logout");
    			// The handler is swapped before the click because logout is expected to raise a
    			// success alert.
    			setLogoutAlertHandler();
    			logoutButton.click();
    			wait(timeoutSecs);
      }
      
      
      if (runPT) {
    	  		this.htmlUnitDriver = new MyHtmlUnitDriver();
    	  		if(!debug)
                webClient = this.htmlUnitDriver.modifyWebClient(webClient);
    			
    			HtmlPage userPortalPage;
            	info("Connecting to: " + userPortalUrl);
            	userPortalPage = this.webClient.getPage(userPortalUrl);
            	wait(timeoutSecs);
            			
            	userPortalLoginForm(userPortalPage);
                wait(timeoutSecs);
                userPortalPage = this.webClient.getPage(userPortalUrl);
                wait(timeoutSecs);
                     	
            	// find logoff link
            	if (!findLogoff(userPortalPage)) {
            		info("Logoff button not found in HTML. Probably home page didn't load.");
            		exit(1);
            	}
                      
            	info("Attempting logout");

            	// Logs out by requesting the logout URL directly rather than clicking the link,
            	// then reloads to check the result.
            	userPortalPage  = this.webClient.getPage(userPortalUrl + "/logout/index");
            	wait(timeoutSecs);
            	userPortalPage = this.webClient.getPage(userPortalUrl);
            	wait(timeoutSecs);
            	
            	// logoff link must be gone after logging out
            	if (findLogoff(userPortalPage)) {
            		info("Did not logoff.");
            		exit(1);
            	}	
            	wait(timeoutSecs);
      }
      
   }
   
   private void wait(int n)
   {
      info("Waiting " + n + " seconds for JavaScript to finish");
      // Seconds become milliseconds in int arithmetic, for example 30 gives 30000; n above 2147483
      // would wrap.
      this.webClient.waitForBackgroundJavaScript(n * 1000);
   }
   
   /**
    * Closes the client when one exists, then terminates the JVM; callers rely on it never
    * returning.
    */
   private void exit(int status)
   {
      if (this.webClient != null) {
         this.webClient.close();
      }
      if (status == 0) {
         info("Exiting normally (status code = 0)");
      } else {
         info("Exiting abnormally (status code = " + status + ")");
      }
      System.exit(status);
   }
   
   private static void info(String s)
   {
      System.out.println(s);
   }
   
   /**
    * One to four arguments are accepted; any other count prints usage and exits 1. A fourth
    * argument other than exactly "true" or "false" is ignored.
    */
   public static void main(String[] args)
   {
      LoginTest test = null;
      if (args.length == 1) {
         test = new LoginTest(args[0]);
      } else if (args.length == 2) {
         test = new LoginTest(args[0], args[1]);
      } else if (args.length == 3) {
         // third argument app | pt | vip
         test = new LoginTest(args[0], args[1], args[2]);
      } else if (args.length == 4) {
          if(args[3].equals("true")) {
              test = new LoginTest(args[0], args[1], args[2], true);
          }else if(args[3].equals("false")) {
              test = new LoginTest(args[0], args[1], args[2], false);
          }else {
              // third argument app | pt | vip
              test = new LoginTest(args[0], args[1], args[2]);
         }
         
      } else {
         System.out.println("Usage: LoginTest <host> (timeout secs) (app|pt|vip) (debug: true|false)");
         System.exit(1);
      }
      
      try
      {
         // Any exception from the flows prints its stack trace and exits 1; otherwise the run
         // exits 0.
         test.test();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         test.exit(1);
      }
      test.exit(0);
   }
}
