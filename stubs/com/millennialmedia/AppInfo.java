// Stand-in for the Millennial Media ad SDK's app description.
package com.millennialmedia;

public class AppInfo {
}
