/*
 * Maintains a singly linked list of Actor objects chained through their next fields, with count
 * rising on each accepted add. add appends at the tail unless an actor with the same id is already
 * present. findById walks from the head, and sortByKey reorders nodes so smaller getBottom()
 * values come first.
 */
package unnamed;

public final class SpriteList {
   public Actor head;
   public int count;

   public final void add(Actor actor) {
      if(this.head == null) {
         this.head = actor;
         if(GameConfig.debugMode) {
            System.out.println("add new role");
         }
      } else {
         // Ids -1 and -2 skip the duplicate check, so many such actors can be added. The first
         // actor into an empty list is never checked.
         if(actor.id != -1 && actor.id != -2) {
            if(this.findById(actor.id) != null) {
               if(GameConfig.debugMode) {
                  System.out.println(" already contain ");
               }

               return;
            }
         }

         if(GameConfig.debugMode) {
            System.out.println(" not contain " + actor.id);
         }

         // Each append walks the whole list. The actor's own next is not cleared, so any chain it
         // carries is appended as well.
         Actor last = this.lastNode();
         last.next = actor;
      }

      ++this.count;
   }

   /**
    * Requires a non-null head; add calls it only when head is set.
    */
   private Actor lastNode() {
      Actor node = this.head;
      if(node.next == null) {
         return node;
      } else {
         do {
            node = node.next;
         } while(node.next != null);

         return node;
      }
   }

   public final Actor findById(int id) {
      Actor node = this.head;

      while(node != null) {
         if(node.id == id) {
            return node;
         }

         node = node.next;
      }

      if(GameConfig.debugMode) {
         System.out.println("Sprite get null of id " + id);
      }

      return null;
   }

   // Selection sort of the list by bottom edge, ascending.
   public final void sortByKey() {
      if(this.head == null) {
         return;
      } else {
         Actor prev = null;
         Actor minPrev = null;
         Actor min;

         // Each pass finds the smallest bottom from node onward, with minPrev as its predecessor,
         // and swaps it into node's place. The loop resumes at min.next because min now holds that
         // place.
         for(Actor node = this.head; node.next != null; node = min.next) {
            min = node;

            for(Actor scan = node; scan.next != null; scan = scan.next) {
               // The strict comparison keeps the earliest node among equal minimum bottoms.
               if(min.getBottom() > scan.next.getBottom()) {
                  minPrev = scan;
                  min = scan.next;
               }
            }

            if(node != min) {
               if(node == this.head) {
                  this.head = min;
               } else {
                  prev.next = min;
               }

               Actor next = min.next;
               // Adjacent nodes need their own case, because the general swap would set min.next
               // to min itself. With A followed by B as min, B.next becomes A and A.next takes B's
               // old successor.
               if(node.next == min) {
                  min.next = node;
                  node.next = next;
               } else {
                  min.next = node.next;
                  minPrev.next = node;
                  node.next = next;
               }
            }

            prev = min;
         }

      }
   }

   /**
    * On an empty list nothing changes.
    */
   public final void clear() {
      if(this.head != null) {
         this.head.next = null;
         this.head = null;
         this.count = 0;
      }
   }
}
