#!/usr/bin/env python3
"""Dev-time helper (NOT run by `mvn test`): makes Maven's resolution of an Android (AAR) graph sane.
It rewrites the block between <!-- @@LOCK-BEGIN@@ --> and <!-- @@LOCK-END@@ --> in pom.xml.

Problems it fixes (all verified on this project):
  1. Maven picks the *nearest* version, Gradle the *highest*: androidx graphs then get old versions
     (core 1.13 while material wants 1.16, ...). -> pin every androidx.* / com.google.android.* G:A to the
     highest version seen anywhere in the graph (both <type>aar</type> and jar entries: Maven keys
     dependencyManagement by type).
  2. Gradle `strictly`/constraints are exported as hard ranges [x,x] -> "Could not resolve version
     conflict". Pins fix that too.
  3. Several POMs (material, koin-android, androidx.test, databinding, appcompat->cursoradapter ...)
     reference AAR-only artifacts without <type>aar</type>, so Maven asks for a .jar that does not
     exist. -> exclude the child under that parent (managed exclusion) and add the child as a direct
     <type>aar</type> dependency with the scope it had.
Iterates until the pin set is stable.  Usage: python3 tools/lock_android_deps.py [-o]
"""
import os, re, subprocess, sys
from functools import cmp_to_key
POM = 'pom.xml'
REPO = os.environ.get('M2_REPO', os.path.expanduser('~/.m2/repository'))
GROUPS = ('androidx.', 'com.google.', 'com.stripe', 'io.coil-kt', 'com.squareup.curtains', 'io.insert-koin', 'com.caverock')
# not served at the version the graph needs (lifecycle-livedata-ktx's classes live in lifecycle-livedata since 2.8;
# the others are runtime-only dependencies of Stripe's payment sheet): excluded wherever referenced, never re-added
DROP = {('androidx.lifecycle', 'lifecycle-livedata-ktx'), ('androidx.compose.ui', 'ui-viewbinding'),
        ('androidx.navigation', 'navigation-compose'), ('com.google.android.gms', 'play-services-wallet'),
        ('com.google.android.instantapps', 'instantapps')}
ALIGN = ('androidx.lifecycle', 'androidx.activity', 'androidx.fragment', 'androidx.navigation', 'androidx.compose.ui',
         'androidx.compose.runtime', 'androidx.compose.foundation', 'androidx.compose.animation',
         'androidx.compose.material', 'androidx.test.espresso', 'androidx.room', 'androidx.appcompat')
NOT_ATOMIC = ('material-icons',)
OFFLINE = ['-o'] if '-o' in sys.argv else []

def vkey(v): return [int(x) if x.isdigit() else x for x in re.split(r'[.\-]', v)]
def vcmp(a, b):
    for x, y in zip(vkey(a), vkey(b)):
        if x == y: continue
        if type(x) == type(y): return -1 if x < y else 1
        return -1 if isinstance(x, str) else 1
    return len(vkey(a)) - len(vkey(b))
def vmax(vs): return sorted(set(vs), key=cmp_to_key(vcmp))[-1]
def clean(v): return v.strip('[]()').split(',')[0]

NODE = re.compile(r'^\[INFO\] ([| ]*)[+\\]- \(?([^ ()]+)(.*)$')
def tree():
    cmd = ['mvn', '-B'] + OFFLINE + ['org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree', '-Dverbose']
    out = subprocess.run(cmd, capture_output=True, text=True, env={**os.environ, 'MAVEN_OPTS': os.environ.get('MAVEN_OPTS', '')}).stdout
    if 'BUILD SUCCESS' not in out:
        m = re.search(r'Could not resolve version conflict among \[(.*)\] ->', out)
        return None, out, m
    nodes, stack = [], []
    for line in out.splitlines():
        m = NODE.match(line)
        if not m: continue
        depth = len(m.group(1)) // 3 + 1
        parts = m.group(2).split(':')
        g, a, t = parts[0], parts[1], parts[2]
        v, scope = (parts[4], parts[5]) if len(parts) == 6 else (parts[3], parts[4])
        rest = m.group(3)
        seen = [v] + [clean(x) for x in re.findall(r'(?:managed from|conflict with) ([^;)\s]+)', rest)]
        stack = stack[:depth - 1]
        parent = stack[-1] if stack else None
        node = dict(g=g, a=a, t=t, v=v, scope=scope, seen=seen, parent=parent, omitted=m.group(2) != m.group(2).lstrip('(') or line.split('- ', 1)[1].startswith('('))
        stack.append(node)
        nodes.append(node)
    return nodes, out, None

def packaging(g, a, v):
    p = os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.pom')
    try:
        m = re.search(r'<packaging>([^<]+)</packaging>', open(p).read())
        return m.group(1) if m else 'jar'
    except OSError:
        return '?'

def write_lock(pins, excl, adds):
    p = open(POM).read()
    # never re-add what the hand-written <dependencies> already declare
    b0, e0 = p.index('<!-- @@ADDS-BEGIN@@ -->'), p.index('<!-- @@ADDS-END@@ -->')
    deps = p[p.index('<dependencies>', p.index('</dependencyManagement>')):]
    deps = deps.replace(p[b0:e0], '')
    declared = set(re.findall(r'<groupId>([^<]+)</groupId><artifactId>([^<]+)</artifactId><version>[^<]*</version><type>aar</type>', deps))
    adds = {k: v for k, v in adds.items() if k not in declared}
    b, e = p.index('<!-- @@LOCK-BEGIN@@ -->'), p.index('<!-- @@LOCK-END@@ -->')
    dm = []
    for (g, a), v in sorted(pins.items()):
        for t in ('aar', 'jar'):
            ex = ''.join(f'<exclusion><groupId>{xg}</groupId><artifactId>{xa}</artifactId></exclusion>' for xg, xa in sorted(excl.get((g, a), ())))
            ex = f'<exclusions>{ex}</exclusions>' if ex else ''
            ty = '<type>aar</type>' if t == 'aar' else ''
            dm.append(f'      <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}{ex}</dependency>')
    p = p[:b] + '<!-- @@LOCK-BEGIN@@ -->\n' + '\n'.join(dm) + '\n      ' + p[e:]
    b, e = p.index('<!-- @@ADDS-BEGIN@@ -->'), p.index('<!-- @@ADDS-END@@ -->')
    ad = [f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><type>aar</type>' + (f'<scope>{s}</scope>' if s != 'compile' else '') + '</dependency>'
          for (g, a), s in sorted(adds.items())]
    p = p[:b] + '<!-- @@ADDS-BEGIN@@ -->\n' + '\n'.join(ad) + '\n    ' + p[e:]
    open(POM, 'w').write(p)

pins, excl, adds = {}, {}, {}
SCOPE_RANK = {'compile': 0, 'provided': 1, 'runtime': 2, 'test': 3}
for it in range(25):
    nodes, out, conflict = tree()
    if nodes is None:
        if conflict:
            for chain in conflict.group(1).split(', '):
                g, a, t, v = chain.split(' -> ')[-1].split(':')[:4]
                k = (g, a)
                pins[k] = vmax([clean(v)] + ([pins[k]] if k in pins else []))
            write_lock(pins, excl, adds); continue
        print('\n'.join(l for l in out.splitlines() if 'ERROR' in l)[:4000]); sys.exit(1)
    changed = False
    best = {}
    for n in nodes:
        if n['g'].startswith(GROUPS):
            k = (n['g'], n['a'])
            if k not in DROP: best[k] = vmax(best.get(k, []) and [best[k]] + n['seen'] or n['seen'])
    # Gradle also honours the constraints in Gradle Module Metadata that keep atomic androidx groups on one
    # version; Maven only reads POMs, so align those groups to their highest version explicitly.
    for grp in ALIGN:
        members = [k for k in best if k[0] == grp and not any(k[1].startswith(x) for x in NOT_ATOMIC)]
        if members:
            top = vmax([best[k] for k in members])
            for k in members: best[k] = top
    for k, v in best.items():
        if pins.get(k) != v and (k not in pins or vcmp(v, pins[k]) > 0):
            pins[k] = v; changed = True
    # jar-typed references to AAR-only artifacts (only for nodes that survived conflict resolution)
    for n in nodes:
        if (n['g'], n['a']) in DROP and n['parent'] is not None:
            pk = (n['parent']['g'], n['parent']['a'])
            pins.setdefault(pk, n['parent']['v'])
            if (n['g'], n['a']) not in excl.setdefault(pk, set()):
                excl[pk].add((n['g'], n['a'])); changed = True
            continue
        if n['omitted'] or n['t'] != 'jar' or not n['g'].startswith(GROUPS): continue
        if packaging(n['g'], n['a'], n['v']) != 'aar': continue
        par = n['parent']
        if par is None:
            continue
        pk, ck = (par['g'], par['a']), (n['g'], n['a'])
        pins.setdefault(pk, par["v"])
        if ck not in excl.setdefault(pk, set()):
            excl[pk].add(ck); changed = True
        sc = n['scope'] if n['scope'] in SCOPE_RANK else 'compile'
        if ck not in adds or SCOPE_RANK[sc] < SCOPE_RANK[adds[ck]]:
            adds[ck] = sc; changed = True
        pins.setdefault(ck, n['v'])
    write_lock(pins, excl, adds)
    print(f'iteration {it}: {len(pins)} pins, {sum(map(len, excl.values()))} exclusions, {len(adds)} direct aar adds', flush=True)
    if not changed:
        print('stable'); break
