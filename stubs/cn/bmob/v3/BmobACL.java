/*
 * Stand-in for the Bmob SDK's access control list (see Bmob.java): carried with an object, not enforced.
 */
package cn.bmob.v3;

public class BmobACL {
}
