/*
 * Holds one field description: a name, a type character and four integers, all set once by the
 * constructor and never changed, then read back through accessors with no setters.
 */
package ellera;

class DBField     {
  private String   name;
  private  char    tp;
  private    int   pl;
  private    int   pd;
  private    int   of;
  private    int   oc;

  /**
   * Argument order matters: l is returned by length(), d by scale(), o by offset() and c by
   * occurs().
   */
  DBField                  (String n,char t,int l,int d,int o,int c)
          {
          name          = n;
          tp            = t;
          pl            = l;        pd = d;
          of            = o;        oc = c;
          }

  String   name            (){return (    name);}
  char     type            (){return (      tp);}
  int      length          (){return (      pl);}
  int      scale           (){return (      pd);}
  int      offset          (){return (      of);}
  int      occurs          (){return (      oc);}
}
