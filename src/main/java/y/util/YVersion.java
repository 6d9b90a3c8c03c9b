package y.util;

/**
 * Version information for the yFiles classes.
 */
public final class YVersion {

  /*
   * Version identifiers of the yFiles classes library.
   */
  public static final byte VERSION_1 = 0;
  /**
   * Each constant is one less than the number in its name, and VERSION_EXPERIMENTAL is the largest
   * byte value.
   */
  public static final byte VERSION_2 = 1;
  public static final byte VERSION_3 = 2;
  public static final byte VERSION_4 = 3;
  public static final byte VERSION_5 = 4;
  public static final byte VERSION_6 = 5;
  public static final byte VERSION_7 = 6;
  public static final byte VERSION_8 = 7;
  public static final byte VERSION_9 = 8;
  public static final byte VERSION_10 = 9;
  public static final byte VERSION_11 = 10;
  public static final byte VERSION_12 = 11;
  /**
   * The version of the yFiles classes library that stands for a specific
   * or unknown version which is likely to contain experimental features.
   */
  public static final byte VERSION_EXPERIMENTAL = 127;

  /**
   * Return the string representation of the current version of the yFiles
   * classes package.
   */
  public static String currentVersionString() {
    return "2.9.0.2";
  }

  /**
   * The main method prints the current version and checks the expiration date
   * of eventual evaluation versions.
   * @param args command line parameters
   */
  public static void main( String[] args ) {
    int z = Comparators.z;
    System.out.println( currentVersionString() );

    // Any RuntimeException from these checks is ignored, so main still ends normally after
    // printing the version.
    try {
      // These checks run only when b.c() is positive. A negative value prints the evaluation
      // notice below, and zero prints nothing more.
      if( b.c() > 0L ) {

        // Whole seconds since the epoch. The day count divides by 60*60*24 = 86400, so 259200
        // gives 3 and any partial day is dropped.
        long l1 = System.currentTimeMillis() / 1000L;

        if( b.c() - l1 < 0L ) { // expired?
          System.out.println( "Evaluation time expired\n" );
          if( z == 0 ) {
            return;
          }
        }
        if( b.b() - l1 > 0L ) { // too fresh?
          System.out.println( "Evaluation time expired\n" );
          if( z == 0 ) {
            return;
          }
        }
        System.out.println("yFiles: Remaining Evaluation Period: " + (b.c()-l1)/(60*60*24) + " days");
        if( z == 0 ) {
          return;
        }
      }

      if( b.c() < 0L ) {
        System.out.println( "yFiles Evaluation Version" );
      }
    } catch( RuntimeException e ) {
      // swallow runtime exceptions
    }
  }

}
